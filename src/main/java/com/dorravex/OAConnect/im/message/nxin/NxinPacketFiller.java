package com.dorravex.OAConnect.im.message.nxin;

/**
 * 负责填充消息的属性，以便解析为xml。
 */
public interface NxinPacketFiller {
	
	/**
	 * 请注意，在填充属性的时候要注意消息的类型。 不同的类型填充的属性不同。
	 */
	public void fillAttributes();

}
