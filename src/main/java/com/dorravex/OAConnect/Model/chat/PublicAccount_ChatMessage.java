/*
 * Public-account message on top of BaseChatMessage with a public account id and a type. It also
 * defines string constants that name elements and fields such as dbnPublic, publicId and msgType.
 * Both getters return an empty string when StringUtils.isNotEmpty rejects the stored value.
 */
package com.dorravex.OAConnect.Model.chat;

import com.dorravex.OAConnect.Util.StringUtils;

public class PublicAccount_ChatMessage extends BaseChatMessage {
	public static final String CONTENT = "content";
	public static final String URL = "url";
	public static final String STAMP="stamp";
	public static final String PROPERTY="property";
	public static final String ELEMENT_NAME = "dbnTalk";
	public static final String ELEMENT_CHAT_NAME = "dbnPublic";
	public static final String ELEMENT_DELAY_NAME = "delay";
	/**
	 * Uses the same "type" key as NotifyChatMessage.NotifyType.
	 */
	public static final String PUBLICTYPE = "type";
	public static final String PUBLICID = "publicId";
	public static final String MSG_TYPE = "msgType";

	/**
	 * Explicit serialization id; keep it stable so previously serialized messages still
	 * deserialize.
	 */
	private static final long serialVersionUID = -3534011924540651632L;
	public String msg_publicid; 
	public String PublicType;
	


	public void setmsg_publicid(String str){
		msg_publicid = str;
	}
	public String getmsg_publicid(){
		return StringUtils.isNotEmpty(msg_publicid)? msg_publicid:"";
	}

	
	public String getPublicType() {
		return StringUtils.isNotEmpty(PublicType)? PublicType:"";
	}
	public void setPublicType(String publicType) {
		this.PublicType = publicType;
	}
	
}
