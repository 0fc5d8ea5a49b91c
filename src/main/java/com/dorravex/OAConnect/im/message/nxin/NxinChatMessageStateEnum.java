/*
 * States of a sent message (success, failure, waiting), each with an int code, a name and a
 * Chinese title.
 */
package com.dorravex.OAConnect.im.message.nxin;

public enum NxinChatMessageStateEnum {
	Success(0, "Success", "成功"), Failure(1, "Failure", "失败"), Wait(2, "Wait", "等待中");

	private int _value;
	private String _name;
	private String _title;

	private NxinChatMessageStateEnum(int value, String name, String title) {
		_value = value;
		_name = name;
		_title = title;
	}

	public int getValue() {
		return _value;
	}

	public String getName() {
		return _name;
	}

	public String getTitle() {
		return _title;
	}

	/**
	 * Returns null for any code outside 0 to 2.
	 */
	public static NxinChatMessageStateEnum fromValue(int value) {
		for (NxinChatMessageStateEnum enums : NxinChatMessageStateEnum.values()) {
			if (enums.getValue() == value) {
				return enums;
			}
		}
		return null;
	}

}
