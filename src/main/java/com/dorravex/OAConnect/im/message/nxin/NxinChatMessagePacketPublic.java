/*
 * Builds public-account packets. The constructor sets the nxPublic body style, and fillAttributes
 * adds the raw publicId to every message before the base class fills the rest.
 */
package com.dorravex.OAConnect.im.message.nxin;

public class NxinChatMessagePacketPublic extends NxinChatMessagePacket implements NxinPacketFiller{
	
	private String publicId = "";
	
	public NxinChatMessagePacketPublic() {
		setBodyStyle(NxinChatMessageBodyStyle.nxPublic);
	}
	
	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	public String getPublicId() {
		return publicId;
	}
	
	@Override
	public void fillAttributes() {
		attributes.put(NxinMessageKeys.PUBLIC_ID, getPublicId());
		super.fillAttributes();
	}

}
