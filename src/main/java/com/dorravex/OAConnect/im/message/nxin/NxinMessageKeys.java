/*
 * Names the XML tags and attributes used by the nxin packets. NXIN_TAG and NAMESPACE form the
 * outer element, MESSAGE_TAG and MESSAGE_END_TAG form the inner element, and the attribute keys
 * name the entries the fillAttributes methods put into the attributes map.
 */
package com.dorravex.OAConnect.im.message.nxin;

public class NxinMessageKeys {

	public static final String KEY_ID = "id";
	
	public static final String KEY_CODE = "code";
	
	/**
	 * 收到的屏幕分辨比
	 */
	public static final String KEY_RATIO = "ratio";
	
	//加群确认
	public static final String KEY_JOIN_CONFIRM = "joinConfirm";
	
	//群管理描述更新时间
	public static final String KEY_DESC_UPDATE_TIME = "descUpdateTime";
	
	//群管理描述
	public static final String KEY_DESCRIPTION = "description";
	
	public static final String KEY_AUTH_TYPE = "authType";
	
	public static final String KEY_AUTH_STATUS = "authStatus";
	
	public static final String KEY_DATA = "data";
	
	//图片高度
	public static final String KEY_HEIGHT = "height";
	
	//图片宽度
	public static final String KEY_WIDTH = "width";
	
	/**
	 * 一些公共的节点
	 */
	public static final String MESSAGE_TAG = "m";

	/**
	 * Appended to int codes to turn them into strings for the attributes map.
	 */
	public static final String EMPTY = "";

	public static final String NXIN_TAG = "nxin";

	/**
	 * Written as the xmlns of the outer element and returned by getNamespace.
	 */
	public static final String NAMESPACE = "www.im-namespace.example";
	
	/**
	 * Must stay equal to MESSAGE_TAG, or buildXml would open and close different elements.
	 */
	public static final String MESSAGE_END_TAG = "m";
	
	public static final String STAMP = "stamp";
	
	/**
	 * Holds the int code of NxinChatMessageTypeEnum as text, for example "24" for video.
	 */
	public static final String TYPE = "type";
	
	public static final String CONTENT = "content";

	public static final String URL = "url";

	public static final String PROPERTY = "property";

	public static final String LNG = "lng";

	public static final String LAT = "lat";
	
	public static final String IS_OWN = "isOwn";
	
	public static final String SIZE = "size";
	
	public static final String IS_JOINED = "isJoined";

	/**
	 * Used raw, without StringUtils.encode, by the broadcast and group packets.
	 */
	public static final String TO_JID = "toJID";

	public static final String TOPIC = "topic";

	public static final String ROOM_ICON = "roomIcon";

	public static final String FROM_JID = "fromJID";

	public static final String ROOM_ID = "roomId";
	
	public static final String MEMBER_NAME = "memberName";
	
	public static final String MEMBER_ICON = "memberIcon";
	
	/**
	 * 发送token
	 */
	public static final String TOKEN = "token";
	
	/**
	 * 公共帐号xmpp发送publicID
	 */
	public static final String PUBLIC_ID = "publicId";
	
	/**
	 * 内容扩展
	 */
	public static final String EXTRA = "extra";
	
	/**
	 * deviceID
	 */
	public static final String DEVICE_ID = "deviceId";
}
