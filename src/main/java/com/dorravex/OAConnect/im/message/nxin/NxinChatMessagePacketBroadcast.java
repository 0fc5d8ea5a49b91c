/*
 * Builds broadcast packets. The constructor sets the nxBrodcast body style. For text messages
 * fillAttributes adds toJID and the encoded content, then the base class adds the type.
 */
package com.dorravex.OAConnect.im.message.nxin;

import com.dorravex.OAConnect.Util.StringUtils;

import org.jivesoftware.smack.packet.PacketExtension;

public class NxinChatMessagePacketBroadcast extends NxinChatMessagePacket implements NxinPacketFiller,PacketExtension{

	private String toJID = "";
	
	public NxinChatMessagePacketBroadcast() {
		setBodyStyle(NxinChatMessageBodyStyle.nxBrodcast);
	}
	
	public void setToJID(String toJID) {
		this.toJID = toJID;
	}

	public String getToJID() {
		return toJID;
	}

	@Override
	public void fillAttributes() {
		if (getMessageType().equals(NxinChatMessageTypeEnum.text)) {
			attributes.put(NxinMessageKeys.TO_JID, getToJID());
			attributes.put(NxinMessageKeys.CONTENT, StringUtils.encode(getContent()));
		}
		// For text messages the base class writes CONTENT again with the same encoded value.
		super.fillAttributes();
	}

}
