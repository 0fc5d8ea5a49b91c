/*
 * Serializable carrier for a single offline chat message with the same fields as
 * ChatOfflineMessageCacheHashModel except its counter: source tag, message type, room id, sender
 * and recipient JIDs, content and an untyped attached object. Accessors store and return values as
 * given, so fields that were never set stay null.
 */
package com.dorravex.OAConnect.Model.chat;

import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

import java.io.Serializable;

public class ChatOfflineMessageCacheModel implements Serializable{

	/**
	 * Explicit serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	Object obj;
	String MsgSource;
	NxinChatMessageTypeEnum msgType;
	String roomid;
	String fromjid;
	String tojid;
	String content;
	public void setObject(Object obj){
		this.obj = obj;
	}
	public Object getObject(){
		return this.obj;
	}
	public void setMsgSource(String MsgSource){
		this.MsgSource = MsgSource;
	}
	public String getMsgSource(){
		return this.MsgSource;
	}
	public void setMsgType(NxinChatMessageTypeEnum msgtype){
		this.msgType = msgtype;
	}
	public NxinChatMessageTypeEnum getMsgType(){
		return this.msgType;
	}
	
	public void setRoomID(String roomid){
		this.roomid = roomid;
	}
	public String getRoomID(){
		return this.roomid;
	}
	public void setFromJID(String fromJID){
		this.fromjid = fromJID;
	}
	public String getFromJID(){
		return this.fromjid;
	}
	public void setToJID(String toJID){
		this.tojid = toJID;
	}
	public String getToJID(){
		return this.tojid;
	}
	public void setContent(String content){
		this.content = content;
	}
	public String getContent(){
		return this.content;
	}
}
