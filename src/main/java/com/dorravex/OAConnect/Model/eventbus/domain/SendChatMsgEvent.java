/*
 * Reports the send result or progress of a chat message, carrying the message, a chat type string
 * and a free text value. It is built empty and filled through setters, and eventType stays -1
 * until one of the send codes is set.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import com.dorravex.OAConnect.Model.chat.BaseChatMessage;

/**
 * 消息的收发消息
 */
public class SendChatMsgEvent extends ChatEventBase {

	/**
	 * Compared against getEventType() to tell success, failure and progress apart.
	 */
	public static int sendSuccessType = 1; //发送成功
	public static int sendFailureType = 2; //发送失败
	public static int sendProgressType = 3; //发送进度

    public String chatType; //聊天类型

	private int eventType = -1; //默认

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public BaseChatMessage baseChatMessage;

	public BaseChatMessage getBaseChatMessage() {
		return baseChatMessage;
	}

	public void setBaseChatMessage(BaseChatMessage baseChatMessage) {
		this.baseChatMessage = baseChatMessage;
	}

    //需要传递的string值
    public String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
