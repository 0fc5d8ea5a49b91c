/*
 * Builds one-to-one chat packets. The constructor sets the nxChat body style. fillAttributes can
 * add the isJoined and extra values before the base class adds the attributes for the message
 * type.
 */
package com.dorravex.OAConnect.im.message.nxin;

import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;

import org.jivesoftware.smack.packet.PacketExtension;

public class NxinChatMessagePacketChat extends NxinChatMessagePacket implements NxinPacketFiller,PacketExtension{

	private String extra = "";
	private String isJoined = "";
	
	public NxinChatMessagePacketChat() {
		setBodyStyle(NxinChatMessageBodyStyle.nxChat);
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}

	public void setIsJoined(String isJoined) {
		this.isJoined = isJoined;
	}

	public String getIsJoined() {
		return isJoined;
	}

	@Override
	public void fillAttributes() {
		LogUtil.debug("NxinChatMessagePacketChat-isJoined:" + isJoined);
		LogUtil.debug("NxinChatMessagePacketChat-extra:" + extra);
        // Both values must be non-empty. If either one is empty, neither attribute is written.
        // isJoined goes in raw, while extra is encoded.
        if (StringUtils.isNotEmpty(isJoined) && StringUtils.isNotEmpty(extra)) {
            attributes.put(NxinMessageKeys.IS_JOINED, getIsJoined());
            attributes.put(NxinMessageKeys.EXTRA, StringUtils.encode(getExtra()));
        }
		super.fillAttributes();
	}

}
