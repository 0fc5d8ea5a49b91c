/*
 * Serializable record of a chat room member whose getters substitute empty strings for empty
 * values, and whose equality and hash rest only on member_JID.
 */
package com.dorravex.OAConnect.Model;

import android.text.TextUtils;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class ChatRoomMemberModel implements Serializable {

	public int member_id = -1;

	public String member_roomid = "";

	public String member_JID = "";

	public String member_name = "";

	public String member_headico = "";

	public String member_remarkName = "";

	public String member_nickName = "";

	public int member_state = 0;

	public String member_fullSpell = "";

	public String getMember_fullSpell() {
		return member_fullSpell;
	}

	public void setMember_fullSpell(String member_fullSpell) {
		// Null or empty input becomes an empty string; otherwise every space is removed, so "zhang
		// san" is stored as "zhangsan".
		if (TextUtils.isEmpty(member_fullSpell)){
			this.member_fullSpell = "";
		}else {
			this.member_fullSpell = member_fullSpell.replace(" ","");
		}
	}

	public void setmember_remarkName(String remarkName) {
		this.member_remarkName = remarkName;
	}

	public String getmember_nickName() {
		return member_nickName;
	}

	public void setmember_nickName(String nickName) {
		this.member_nickName = nickName;
	}

	/**
	 * id : getmember_id
	 */
	public int getmember_id() {
		return member_id;
	}

	/**
	 * roomid : getmember_roomid()
	 */
	public void setmember_roomid(String roomid) {
		this.member_roomid = roomid;
	}

	public String getmember_roomid() {
		return StringUtils.isNotEmpty(member_roomid) ? member_roomid : "";
	}

	/**
	 * JID : getmember_JID
	 */
	public void setmember_JID(String JID) {
		this.member_JID = JID;
	}

	public String getmember_JID() {
		// The stored JID goes through StringUtils.formatJid only on read; the field itself keeps
		// the raw value.
		return StringUtils.isNotEmpty(member_JID) ? StringUtils.formatJid(member_JID) : "";
	}

	/**
	 * name : getmember_name
	 */
	public void setmember_name(String name) {
		this.member_name = name;
	}

	public String getmember_name() {
		// Display name priority is remark name, then nickname, then member_name. With an empty
		// remark and nickname "Kai" the result is "Kai". If both are empty, member_name is
		// returned as stored.
		return StringUtils.isNotEmpty(member_remarkName) ? member_remarkName :
				StringUtils.isNotEmpty(member_nickName) ? member_nickName : member_name;
	}

	/**
	 * headico : getmember_headico
	 */
	public void setmember_headico(String headico) {
		this.member_headico = headico;
	}

	public String getmember_headico() {
		return StringUtils.isNotEmpty(member_headico) ? member_headico : "";
	}

	/**
	 * state : getmember_state
	 */
	public void setmember_state(int state) {
		this.member_state = state;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		// Compares the raw member_JID field, not the formatted getmember_JID value, and throws
		// NullPointerException if this member's JID was set to null; hashCode must stay on the
		// same field.
		ChatRoomMemberModel that = (ChatRoomMemberModel) o;
		return this.member_JID.equals(that.member_JID);
	}

	@Override
	public int hashCode() {
		return member_JID.hashCode();
	}
}
