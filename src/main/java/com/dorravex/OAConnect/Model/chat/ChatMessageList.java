/*
 * Holds one entry of a message list: last message content and ids, both parties, time, pin and
 * state flags, unread count, display name and avatar. Identity rests only on msgList_id, which
 * starts at -1, so equals and hashCode treat two unsaved entries as the same. Most getters return
 * the stored field. The unread count is clamped, and the notify flag is computed by
 * ChatMessageListManager on each call.
 */
package com.dorravex.OAConnect.Model.chat;

import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class ChatMessageList implements Serializable {
    private static final long serialVersionUID = 4416608671206427722L;
	public int msgList_id = -1;
	public String msg_msgid = "";
	public String msgList_content = "";
	public String msgList_account_type = "";
	public String msgList_Source = "";
	public String msgList_msgType = "";
	public String msgList_from = "";
	public String msgList_to = "";
	public String msgList_publicid = "";
	public long msgList_datetime;
	/**
	 * msgList_top starts at 1 and msgList_topTimer at 0L. Both are plain stored values with no
	 * logic in this class.
	 */
	public int msgList_top = 1;
	public int msgList_state;
	public String msgList_type = "";
    public String msgList_headico = "";
    public String msgList_username = "";
    public int msgList_UnReadCount = 0;
    public String msgList_property = "";
    public boolean msgList_isNotice = true;
    public String msgList_showName = "";
    public String msgList_Key = "";

    public long getMsgList_topTimer() {
        return msgList_topTimer;
    }

    public void setMsgList_topTimer(long msgList_topTimer) {
        this.msgList_topTimer = msgList_topTimer;
    }

    public long msgList_topTimer =0L;

	public void setmsgList_id(int value) {
		this.msgList_id = value;
	}

	public int getmsgList_id() {
		return msgList_id;
	}

	public void setmsg_msgid(String value) {
		this.msg_msgid = value;
	}
	
	public String getmsg_msgid() {
		return msg_msgid;
	}

	public void setmsgList_content(String value) {
		this.msgList_content = value;
	}

	public String getmsgList_content() {
		return msgList_content;
	}



	public void setmsgList_account_type(String value) {
		this.msgList_account_type = value;
	}

	

	public String getmsgList_account_type() {
		return msgList_account_type;
	}

	

	

	public void setmsgList_from(String value) {
		this.msgList_from = value;
	}

	

	public String getmsgList_from() {
		return msgList_from;
	}

	

	public void setmsgList_to(String value) {
		this.msgList_to = value;
	}

	

	public String getmsgList_to() {
		return msgList_to;
	}

	

	public void setmsgList_UnReadCount(int value) {
		this.msgList_UnReadCount = value;
	}


    /**
     * 未读消息数
     */
    public int getmsgList_UnReadCount() {
        // Only a count that passes the StringUtils check and is above zero is returned; anything
        // else, such as -3, yields 0.
        if (StringUtils.isNotEmpty(msgList_UnReadCount) && msgList_UnReadCount > 0) {
            return msgList_UnReadCount;
        }
        return 0;
    }

	public void setmsgList_msgType(String value) {
		this.msgList_msgType = value;
	}

	public String getmsgList_msgType() {
		return msgList_msgType;
	}

	public void setmsgList_publicid(String value) {
		this.msgList_publicid = value;
	}

	public String getmsgList_publicid() {
		return msgList_publicid;
	}

	public void setmsgList_datetime(long value) {
		this.msgList_datetime = value;
	}

    /**
     * 消息时间
     */
	public long getmsgList_datetime() {
		return msgList_datetime;
	}

	public void setmsgList_Source(String value) {
		this.msgList_Source = value;
	}

	public String getmsgList_Source() {
		return msgList_Source;
	}

	public void setmsgList_top(int value) {
		this.msgList_top = value;
	}

	/**
	 * 置顶的标记
	 */
	public int getmsgList_top() {
		return msgList_top;
	}

	public void setmsgList_state(int value) {
		this.msgList_state = value;
	}

	/**
	 * 状态的标记
	 */
	public int getmsgList_state() {
		return msgList_state;
	}

	public void setmsgList_type(String value) {
		this.msgList_type = value;
	}

    /**
     * 类型标记
     */
	public String getmsgList_type() {
		return msgList_type;
	}

    /**
     * 头像
     */
    public String getmsgList_headico(){
        return msgList_headico;
    }

    /**
     * 设置头像
     */
    public String setmsgList_headico(String value){
        // Returns the value it stores, as setmsgList_Key does, so callers can assign and use it in
        // one expression.
        msgList_headico = value;
        return value;
    }

    /**
     * 用户昵称
     */
    public String getmsgList_UserName(){
        return msgList_username;
    }

    /**
     * 设置昵称
     */
    public void setmsgList_UserName(String value){
        msgList_username = value;
    }

    /**
     * 是否通知
     */
    public boolean getmsgList_isNotice(){
        // Ignores the stored msgList_isNotice field and asks ChatMessageListManager each time. The
        // answer can therefore change with the manager's state without any setter call.
        return ChatMessageListManager.getInstance().shouldNotify(this);
    }

    /**
     * 设置提醒的标记
     */
    public void setmsgList_property(String value){
        msgList_property = value;
    }

    /**
     * 提醒的标记
     */
    public String getmsgList_property(){
        return msgList_property;
    }

    /**
     * 未读消息的key
     */
    public String getmsgList_Key(){
        return this.msgList_Key;
    }

    /**
     * 设置未读消息的key
     */
    public String setmsgList_Key(String key){
        msgList_Key = key;
        return key;
    }

    @Override
    public int hashCode () {
        // Consistent with equals: equal ids give equal hashes, so an unsaved entry with id -1
        // hashes to 30.
        return msgList_id + 31;
    }

    @Override
    public boolean equals (Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass () != obj.getClass ())
            return false;
        final ChatMessageList other = (ChatMessageList) obj;
        // Only msgList_id is compared. Two entries with different content but the same id,
        // including two unsaved ones at -1, are equal.
        if (this.msgList_id != other.msgList_id) {
            return false;
        }
        return true;
    }
}
