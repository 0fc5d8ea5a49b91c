/*
 * Serializable holder for one cached offline chat message: sender and recipient JIDs, room id,
 * source tag, message type, text content and an untyped attached object, plus an int counter.
 * Every accessor stores or returns the field as given, with no checks or fallbacks, so unset
 * fields stay null; the counter starts at 0 and changes only through setCount.
 */
package com.dorravex.OAConnect.Model.chat;

import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

import java.io.Serializable;

public class ChatOfflineMessageCacheHashModel implements Serializable{

	/**
	 * Explicit serialization id; keep it stable so instances serialized earlier can still be read
	 * back into this class.
	 */
	private static final long serialVersionUID = -2563988194388417191L;
	int count=0;
	Object obj;
	String MsgSource;
	NxinChatMessageTypeEnum msgType;
	String roomid;
	String fromjid;
	String tojid;
	String content;
	public void setCount(int count){
		this.count	= count;
	}
	public int getCount(){
		return this.count;
	}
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
