/*
 * Notification message on top of BaseChatMessage, holding a device id and a notification type
 * string. It also defines string constants that name elements and fields such as dbnNotify, delay,
 * deviceId and msgType.
 */
package com.dorravex.OAConnect.Model.chat;

public class NotifyChatMessage extends BaseChatMessage {
	public static final String CONTENT = "content";
	public static final String URL = "url";
	public static final String STAMP="stamp";
	public static final String PROPERTY="property";
	public static final String ELEMENT_NAME = "dbnTalk";
	public static final String ELEMENT_CHAT_NAME = "dbnNotify";
	public static final String ELEMENT_DELAY_NAME = "delay";
	public static final String deviceId = "deviceId";
	public static final String NotifyType = "type";
	public static final String MSG_TYPE = "msgType";
	public static final String PUBLICID = "publicId";
	

	/**
	 * Explicit serialization id; keep it stable so previously serialized notifications still
	 * deserialize.
	 */
	private static final long serialVersionUID = -3534011924540651632L;
	public String msg_deviceId; 
	public String msg_type;
	

	public void setmsg_deviceId(String str){
		msg_deviceId = str;
	}
	public String getmsg_deviceId(){
		return msg_deviceId;
	}
	
	/**
	 * msg_type has a setter but no getter, so it is read through the public field.
	 */
	public void setmsg_Type(String str){
		msg_type = str;
	}

}
