/*
 * Discussion-group message on top of BaseChatMessage, adding topic, target and source JIDs, group
 * name, icon, room id, join-confirmation option, description and its update time. Each msg_ getter
 * returns an empty string when StringUtils.isNotEmpty rejects the field, while the description,
 * join-confirm and update-time getters return the raw field. getType reuses the base type but
 * replaces it with 19 for source "1" messages whose type is neither a message type nor notify.
 */
package com.dorravex.OAConnect.Model.chat;

import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

public class ChatRoomMessage extends BaseChatMessage{
	public String msg_body="";//讨论组消息
	public String msg_topic="";//群名
	public String msg_toJID = "";//发给谁
	public String msg_fromJID = "";//从哪个讨论组来的jid
	public String msg_fromName = "";//从哪个讨论组来的名称 （小组名称）

	public String msg_fromIcon = "";//从哪个讨论组来的icon
	public String msg_roomid = "";//讨论组id（小组id）
	public String msg_joinConfirm="";//讨论组 加群 验证选项
	public String msg_descUpdateTime="";//讨论组 描述信息更新时间
	
	public String description="";//讨论组 描述信息
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getMsg_joinConfirm() {
		return msg_joinConfirm;
	}
	public void setMsg_joinConfirm(String msg_joinConfirm) {
		this.msg_joinConfirm = msg_joinConfirm;
	}
	public String getMsg_descUpdateTime() {
		return msg_descUpdateTime;
	}
	public void setMsg_descUpdateTime(String msg_descUpdateTime) {
		this.msg_descUpdateTime = msg_descUpdateTime;
	}
	/**
	 * Starts from the base type and also writes it into the inherited type field, so the field
	 * holds the last computed value. The message type is examined only when getmsg_source() equals
	 * "1". Example: source "1" with a non-message type other than notify gives 19, while source
	 * "1" with notify keeps the base type. For any other source the base type is returned
	 * unchanged.
	 */
	@Override
	public int getType() {
		 type = super.getType();
		 
		if(getmsg_source().equals("1")){
			LogUtil.log("getmsg_msgtype():"+getmsg_msgtype());
			// non-message types other than notify are shown as type 19
			if(getmsg_msgtype().isMessage() || getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.notify.getName())){
				type = super.getType();	
			}else{
				type = 19;	
			}
		}
		return type;
	}

	
	/**
	 * Separate group-level type code, 0 by default; getType never reads it.
	 */
	public int group_msgType=0;

	public void setmsg_topic(String str){
		msg_topic = str;
	}
	public String getmsg_topic(){
		// Returns the topic only when StringUtils.isNotEmpty accepts it, otherwise an empty
		// string; the other msg_ getters below use the same fallback.
		return StringUtils.isNotEmpty(msg_topic)? msg_topic:"";
	}

	public void setmsg_toJID(String str){
		msg_toJID = str;
	}
	public String getmsg_toJID(){
		return StringUtils.isNotEmpty(msg_toJID)? msg_toJID:"";
	}
	public void setmsg_fromJID(String str){
		msg_fromJID = str;
	}
	public String getmsg_fromJID(){
		return StringUtils.isNotEmpty(msg_fromJID)? msg_fromJID:"";
	}
	public void setmsg_roomid(String str){
		msg_roomid = str;
	}
	public String getmsg_roomid(){
		return StringUtils.isNotEmpty(msg_roomid)? msg_roomid:"";
	}
	public void setmsg_fromName(String str){
		msg_fromName = str;
	}
	public String getmsg_fromName(){
		return StringUtils.isNotEmpty(msg_fromName)? msg_fromName:"";
	}
	public void setmsg_fromIcon(String str){
		msg_fromIcon = str;
	}
	public String getmsg_fromIcon(){
		return StringUtils.isNotEmpty(msg_fromIcon)? msg_fromIcon:"";
	}
	public int getGroup_msgType() {
		return group_msgType;
	}
	public void setGroup_msgType(int group_msgType) {
		this.group_msgType = group_msgType;
	}
}
