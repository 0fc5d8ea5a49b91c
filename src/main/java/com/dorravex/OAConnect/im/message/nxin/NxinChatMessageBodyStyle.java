/*
 * Lists the kinds of message body, each with an int code, a wire name and a Chinese title. Each
 * packet subclass picks one in its constructor. NxinChatMessagePacket compares the code with
 * received's code to decide whether to write a type attribute.
 */
package com.dorravex.OAConnect.im.message.nxin;

public enum NxinChatMessageBodyStyle {
	received(0,"received","回执"),
	/**
	 * nxChat:单聊
	 */
	nxChat(1,"nxChat","单聊"),
	nxGroup(2,"nxGroup","群聊"),

	nxNotify(3,"nxNotify","通知"),
	token(4,"token","token"),
	nxPublic(5,"nxPublic","公共帐号"),
	nxBrodcast(6,"nxBrodcast","广播"),
	
	nxNormal(7,"nxNormal","通用"),
	nxData(8,"nxData","数据"),
	organize_notice(9, "organize_notice", "组织消息"),
	;
	
	private int _value;
	private String _name;
	private String _title;

	private NxinChatMessageBodyStyle(int value, String name, String title) {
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
	
	/**
	 * Looks a style up by its int value and returns null when none matches.
	 */
	public static NxinChatMessageBodyStyle fromValue(int value){
		// Codes 0 to 9 are each used once, so at most one constant can match.
		for(NxinChatMessageBodyStyle enums : NxinChatMessageBodyStyle.values()){
			if (enums.getValue() == value) {
				return enums; 
			}
		}
		return null;
	}
	
	/**
	 * Looks a style up by its exact, case-sensitive wire name; returns null when no name matches.
	 */
	public static NxinChatMessageBodyStyle getEnum(String _name){
		for(NxinChatMessageBodyStyle enums : NxinChatMessageBodyStyle.values()){
			if (enums.getName().equals(_name)) {
				return enums; 
			}
		}
		return null;
	}
}
