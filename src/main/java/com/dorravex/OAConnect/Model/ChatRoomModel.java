/*
 * Serializable record of a chat room whose getters replace empty values with defaults. authStatus,
 * authType and joinConfirm default to "0", and text fields default to an empty string. Equality
 * and hashing depend on room_roomid alone, so two objects with the same room id match regardless
 * of topic or settings.
 */
package com.dorravex.OAConnect.Model;

import android.text.TextUtils;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class ChatRoomModel implements Serializable {

	/**
	 * The fixed serialVersionUID keeps earlier serialized rooms loadable after compatible field
	 * additions.
	 */
	private static final long serialVersionUID = -3534011924540651632L;

	public int room_id = -1;

	public String room_roomid = "";

	public String room_topic = "";

	public String room_createuser = "";

	public String room_headico = "";

	/**
	 * Defaults to "0", yet getroom_state returns an empty string rather than "0" when
	 * StringUtils.isNotEmpty rejects the stored state.
	 */
	public String room_state = "0";

	public String room_pingyin = "";

	public int room_membercount = 0;
	/**
	 * room_qcode_url is returned as stored, without the empty-string fallback that most getters
	 * apply.
	 */
	public String room_qcode_url = "";

	public String room_authStatus = "0";        //邀请确认状态是否开启
	public String room_authType = "0";          //邀请确认的权限
	public String room_desc = "";              //群描述
	public String room_joinConfirm = "0";       //入群确认是否开启
	public String room_descUpdateTime = "";    //修改群描述时间

	public String memberVersion = "";

	public String getMemberVersion() {
		// TextUtils.isEmpty covers both null and zero length, so callers get an empty string
		// instead of null.
		return TextUtils.isEmpty(memberVersion) ? "" : memberVersion;
	}

	public void setMemberVersion(String memberVersion) {
		this.memberVersion = memberVersion;
	}

	/**
	 * The public field and the isRoom_undisturb() method share a name; both read the same flag,
	 * which defaults to false.
	 */
	public boolean isRoom_undisturb;

	public boolean isRoom_undisturb() {
		return isRoom_undisturb;
	}

	public void setRoom_undisturb(boolean room_undisturb) {
		isRoom_undisturb = room_undisturb;
	}


	public String getRoom_authStatus() {
		// An empty or null status reads as "0", matching the field's initial value.
		return TextUtils.isEmpty(room_authStatus) ? "0" : room_authStatus;
	}

	public void setRoom_authStatus(String room_authStatus) {
		this.room_authStatus = room_authStatus;
	}

	public String getRoom_authType() {
		return TextUtils.isEmpty(room_authType) ? "0" : room_authType;
	}

	public void setRoom_authType(String room_authType) {
		this.room_authType = room_authType;
	}

	public String getRoom_desc() {
		return TextUtils.isEmpty(room_desc) ? "" : room_desc;
	}

	public void setRoom_desc(String room_desc) {
		this.room_desc = room_desc;
	}

	public String getRoom_joinConfirm() {
		return TextUtils.isEmpty(room_joinConfirm) ? "0" : room_joinConfirm;
	}

	public void setRoom_joinConfirm(String room_joinConfirm) {
		this.room_joinConfirm = room_joinConfirm;
	}

	public String getRoom_descUpdateTime() {
		return TextUtils.isEmpty(room_descUpdateTime)? "" : room_descUpdateTime;
	}

	public void setRoom_descUpdateTime(String room_descUpdateTime) {
		this.room_descUpdateTime = room_descUpdateTime;
	}



	public String getRoom_qcode_url() {
		return room_qcode_url;
	}

	public void setRoom_qcode_url(String room_qcode_url) {
		this.room_qcode_url = room_qcode_url;
	}

	/**
	 * id : getroom_id
	 */
	public void setroom_id(int id) {
		this.room_id = id;
	}

	public int getroom_id() {
		return room_id;
	}

	/**
	 * roomid : getroom_roomid
	 */
	public void setroom_roomid(String roomid) {
		this.room_roomid = roomid;
	}

	public String getroom_roomid() {
		return StringUtils.isNotEmpty(room_roomid) ? room_roomid : "";
	}

	/**
	 * topic : getroom_topic
	 */
	public void setroom_topic(String topic) {
		this.room_topic = topic;
	}

	public String getroom_topic() {
		return !TextUtils.isEmpty(room_topic) ? room_topic : "";
	}

	/**
	 * createuser : getroom_createuser
	 */
	public void setroom_createuser(String createuser) {
		// Double quotes are removed on write and again on read, so u1 wrapped in quotes is stored
		// as u1; a null argument throws NullPointerException.
		this.room_createuser = createuser.replace("\"", "");
	}

	public String getroom_createuser() {
		return StringUtils.isNotEmpty(room_createuser) ? room_createuser.replace("\"", "") : "";
	}

	/**
	 * headico : getroom_headico
	 */
	public void setroom_headico(String headico) {
		this.room_headico = headico;
	}

	public String getroom_headico() {
		return StringUtils.isNotEmpty(room_headico) ? room_headico : "";
	}

	/**
	 * state : getroom_state
	 */
	public void setroom_state(String state) {
		this.room_state = state;
	}

	public String getroom_state() {
		return StringUtils.isNotEmpty(room_state) ? room_state : "";
	}

	/**
	 * pingyin : getroom_pingyin
	 */
	public void setroom_pingyin(String pingyin) {
		this.room_pingyin = pingyin;
	}

	public String getroom_pingyin() {
		return StringUtils.isNotEmpty(room_pingyin) ? room_pingyin : "";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		// Only room_roomid decides equality. Changing it while the room is held in a HashSet or
		// used as a HashMap key leaves it under the old hash, and a null room_roomid makes equals
		// and hashCode throw.
		ChatRoomModel roomModel = (ChatRoomModel) o;
		return this.room_roomid.equals(roomModel.room_roomid);
	}

	@Override
	public int hashCode() {
		return this.room_roomid.hashCode();
	}
}
