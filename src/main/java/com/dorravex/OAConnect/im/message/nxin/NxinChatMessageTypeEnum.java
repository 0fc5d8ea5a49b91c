/*
 * Lists message types with an int code, a wire name and a Chinese title, and maps them to
 * DBNChatTypeEnum for storage. The codes are not in declaration order, and they are not all
 * unique: verify and verifyuser both use 18, so fromValue(18) returns verify, the one declared
 * first. Two wire names also repeat: circle_trends_data has the name "circle_trends", so
 * getEnum("circle_trends") returns circle_trends.
 */
package com.dorravex.OAConnect.im.message.nxin;

import com.dorravex.OAConnect.im.message.DBNChatTypeEnum;

public enum NxinChatMessageTypeEnum {
	/**
	 * This is the type getMessageType returns when none was set.
	 */
	received(-1, "received", "回执"),

	msg(0, "msg", "文本"),//此处不要删除
	text(1, "text", "文本"),
	audio(2, "audio", "音频"),
	img(3, "img", "图片"),
	location(4, "location", "定位"),
	json(5, "json", "json数据"),
	video(24,"video","视频"),
	
	create(6, "create", "创建"),
	invite(7, "invite", "邀请"),
	quit(8, "quit", "退出"),
	kick(9, "kick", "踢人"),
	dismiss(10, "dismiss", "解散"),
	update(11, "update", "更新"),
	notify(12, "notify", "通知"),
	webqiut(13, "webqiut", "网页退出"),
	add(14, "add", "增加"),
	delete(15, "delete", "删除"),
	command(16, "command", "指令"),//收到服务器指令通知
	
	menu(17,"menu","菜单"),
	verify(18,"verify","好友邀请验证"),
	verifyuser(18,"verifyuser","接受到发送验证通知"),
    verified(19, "verified", "通过验证好友"),
    delfriend(20, "delfriend", "通过验证好友"),
    circle_trends(21, "circle_trends", "消息动态"),//收到群圈子发帖信息
    undisturb(22, "undisturb", "消息免打扰"),//消息免打扰
    circle_trends_data(23, "circle_trends", "消息动态"),//收到群圈子数据
	recommend_contact(25, "recommend_contact", "通讯录"),//推荐启用通讯录

	group_notice(29, "group_notice", "群通知"),                    //群通知
	group_joinConfirm(30, "group_joinConfirm", "加群确认"),   //群加入确认
	group_desc_update(28, "group_desc_update", "群介绍变更"),   //群介绍变更
	delete_group_member(26, "delete_group_member", "批量删除群成员"),   //批量删除群成员
	group_auth_info(31, "group_auth_info", "群认证信息"),   //群认证信息
	error(50, "error", "错误"),
	updateICO(1021, "updateICO", "更新头像"),
	;

	private int _value;
	private String _name;
	private String _title;

	private NxinChatMessageTypeEnum(int value, String name, String title) {
		_value = value;
		_name = name;
		_title = title;
	}

	public int getValue() {
		return _value;
	}

	public String getName() {
		return _name;
	}

	public String getTitle() {
		return _title;
	}

	public static NxinChatMessageTypeEnum fromValue(int value) {
		for (NxinChatMessageTypeEnum enums : NxinChatMessageTypeEnum.values()) {
			if (enums.getValue() == value) {
				return enums;
			}
		}
		return null;
	}
	
	public static NxinChatMessageTypeEnum getEnum(String EnumName) {
		for (NxinChatMessageTypeEnum enums : NxinChatMessageTypeEnum.values()) {
			if (enums.getName().equals(EnumName)) {
				return enums;
			}
		}
		return null;
	}

    /**
     * The media types text, audio, img, location, json and video count as messages.
     */
    public boolean isMessage(){
        return getName().equals(text.getName()) || getName().equals(audio.getName()) || getName().equals(img.getName())
                || getName().equals(location.getName()) || getName().equals(json.getName()) || getName().equals(video.getName());
    }
    
    
    /**
     * The five media types text, audio, img, location and json map to DBNChatTypeEnum.msg; every
     * other type, video included, is looked up in DBNChatTypeEnum by its wire name.
     */
    public DBNChatTypeEnum getmsg_type(){
    	return ((getName().equals(text.getName()) || getName().equals(audio.getName()) || getName().equals(img.getName())
                || getName().equals(location.getName()) || getName().equals(json.getName()))? DBNChatTypeEnum.msg : DBNChatTypeEnum.getEnum(_name));
    }
	
    /**
     * Same mapping as getmsg_type.
     */
    public DBNChatTypeEnum getmsg_msgtype(){
    	return ((getName().equals(text.getName()) || getName().equals(audio.getName()) || getName().equals(img.getName())
                || getName().equals(location.getName()) || getName().equals(json.getName()))? DBNChatTypeEnum.msg : DBNChatTypeEnum.getEnum(_name));
    }
    
    /**
     * Matches the Java constant name rather than the wire name. isEnum("circle_trends_data") is
     * true, while getEnum("circle_trends_data") returns null.
     */
    public static boolean isEnum(String value){
    	 boolean found= false;
    	    for (NxinChatMessageTypeEnum type : NxinChatMessageTypeEnum.values()) {  
    	      if (type.toString().equals(value) ) {  
    	        found = true;  
    	        break;  
    	      }  
    	    }  
    	    return found;
    }
    
    /**
     * True when any constant has the code; duplicate codes make no difference here.
     */
    public static boolean isNxinChatMessageTypeEnum(int value){
    	 boolean found= false;
    	    for (NxinChatMessageTypeEnum type : NxinChatMessageTypeEnum.values()) {  
    	      if (type.getValue() == value ) {  
    	        found = true;  
    	        break;  
    	      }  
    	    }  
    	    return found;
    }
}
