package com.dorravex.OAConnect.Data;

/**
 * 分享渠道：the "channel" a web page asks a share to go to. ALL lets the user choose in the share
 * dialog; the others share straight to that channel.
 */
public enum ChannelTypeEnum {
	ALL(0), WX(1), WX_CIRCLE(2), QQ(3), QZONE(4), SMS(5);

	private int _value;

	private ChannelTypeEnum(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	/**
	 * Values that name no channel give ALL, so the user still gets the share dialog.
	 */
	public static ChannelTypeEnum getEnum(int value) {
		for (ChannelTypeEnum channel : ChannelTypeEnum.values()) {
			if (channel.getValue() == value)
				return channel;
		}
		return ALL;
	}
}
