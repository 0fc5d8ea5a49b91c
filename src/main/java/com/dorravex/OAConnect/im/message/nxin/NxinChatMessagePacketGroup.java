/*
 * Builds group chat packets. The constructor sets the nxGroup body style. fillAttributes picks the
 * room attributes by message type: the new topic and invitees for create, the room details and
 * target for invite, only the room id for quit and dismiss, and so on. Every type then gets
 * memberName and memberIcon, read from the logged-in user's stored login config. Text fields are
 * encoded, while JIDs and the room id are written raw. The base class then adds the type and the
 * media attributes.
 */
package com.dorravex.OAConnect.im.message.nxin;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Util.StringUtils;

import org.jivesoftware.smack.packet.PacketExtension;

public class NxinChatMessagePacketGroup extends NxinChatMessagePacket implements NxinPacketFiller,PacketExtension{
	
	/**
	 * 消息体的一些信息的定义
	 */
	private String topic = "";
	
	private String toJID = "";
	
	private String roomIcon = "";
	
	private String roomId = "";
	
	private String fromJID = "";
	
	private String memberName = "";
	
	private String memberIcon = "";

	public NxinChatMessagePacketGroup() {
		setBodyStyle(NxinChatMessageBodyStyle.nxGroup);
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getTopic() {
		return topic;
	}

	public void setToJID(String toJID) {
		this.toJID = toJID;
	}

	public String getToJID() {
		return toJID;
	}

	public void setRoomIcon(String roomIcon) {
		this.roomIcon = roomIcon;
	}

	public String getRoomIcon() {
		return roomIcon;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setFromJID(String roomfromJID) {
		this.fromJID = roomfromJID;
	}

	public String getFromJID() {
		return fromJID;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	
	/**
	 * Loads the login config on each call, so the value reflects whoever is logged in when the
	 * packet is serialized.
	 */
	public String getSelfNickname(){
		return LoginConfigManager.loadLoginConfig().getNickname();
	}

	public void setMemberIcon(String memberIcon) {
		this.memberIcon = memberIcon;
	}
	
	public String getSelfHeadIcon(){
		return LoginConfigManager.loadLoginConfig().getLoginUserInfo().getheadIcon();
	}

	@Override
	public void fillAttributes() {
		// One branch runs per message type. A group creation names the invitees in toJID and
		// carries the new topic.
		if (getMessageType().equals(NxinChatMessageTypeEnum.create)) {//创建群
			attributes.put(NxinMessageKeys.TO_JID, getToJID());
			attributes.put(NxinMessageKeys.TOPIC, StringUtils.encode(getTopic()));
			attributes.put(NxinMessageKeys.CONTENT, StringUtils.encode(getContent()));
		} else if (getMessageType().equals(NxinChatMessageTypeEnum.invite)) {//邀请加入
			attributes.put(NxinMessageKeys.TOPIC, StringUtils.encode(getTopic()));
			attributes.put(NxinMessageKeys.ROOM_ICON, StringUtils.encode(getRoomIcon()));
			attributes.put(NxinMessageKeys.FROM_JID, getFromJID());
			attributes.put(NxinMessageKeys.ROOM_ID, getRoomId());
			attributes.put(NxinMessageKeys.TO_JID, getToJID());
			attributes.put(NxinMessageKeys.CONTENT, StringUtils.encode(getContent()));
		} else if(getMessageType().equals(NxinChatMessageTypeEnum.quit)){ 
			attributes.put(NxinMessageKeys.ROOM_ID, getRoomId());
		} else if(getMessageType().equals(NxinChatMessageTypeEnum.kick)){
			attributes.put(NxinMessageKeys.ROOM_ID, getRoomId());
			attributes.put(NxinMessageKeys.TO_JID, getToJID());
			attributes.put(NxinMessageKeys.CONTENT, StringUtils.encode(getContent()));
		} else if(getMessageType().equals(NxinChatMessageTypeEnum.dismiss)){
			attributes.put(NxinMessageKeys.ROOM_ID, getRoomId());
		} else if(getMessageType().equals(NxinChatMessageTypeEnum.update)){
			attributes.put(NxinMessageKeys.FROM_JID, getFromJID());
			attributes.put(NxinMessageKeys.ROOM_ID, getRoomId());
			attributes.put(NxinMessageKeys.TOPIC, StringUtils.encode(getTopic()));
			attributes.put(NxinMessageKeys.CONTENT, StringUtils.encode(getContent()));
		} else if(getMessageType().equals(NxinChatMessageTypeEnum.notify)){
			attributes.put(NxinMessageKeys.FROM_JID, getFromJID());
			attributes.put(NxinMessageKeys.ROOM_ID, getRoomId());
			attributes.put(NxinMessageKeys.CONTENT, StringUtils.encode(getContent()));
		} else if(getMessageType().equals(NxinChatMessageTypeEnum.undisturb)){
			attributes.put(NxinMessageKeys.FROM_JID, getFromJID());
			attributes.put(NxinMessageKeys.ROOM_ID, getRoomId());
			attributes.put(NxinMessageKeys.CONTENT, StringUtils.encode(getContent()));
		} else {
			attributes.put(NxinMessageKeys.FROM_JID, getFromJID());
            attributes.put(NxinMessageKeys.ROOM_ID, getRoomId());
		}
		// Written for every message type, after the type branch has run.
		attributes.put(NxinMessageKeys.MEMBER_NAME, StringUtils.encode(getSelfNickname()));
		attributes.put(NxinMessageKeys.MEMBER_ICON, StringUtils.encode(getSelfHeadIcon()));
		
		// super runs last. For create, its type check adds nothing, so CONTENT keeps the value
		// written above.
		super.fillAttributes();
	}

}
