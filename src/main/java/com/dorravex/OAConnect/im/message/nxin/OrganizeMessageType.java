package com.dorravex.OAConnect.im.message.nxin;

/**
 * The type attribute of an organization message (body style organize_notice).
 */
public class OrganizeMessageType {
	/** 组织信息保存（创建或变更） */
	public static final int ORGANIZE_SAVE = 1;
	/** 组织公告 */
	public static final int ORGANIZE_NOTICE = 2;
	/** 组织已解散 */
	public static final int ORGANIZE_DISBANDED = 3;
	/** 您已被移出组织 */
	public static final int ORGANIZE_REMOVED = 4;
}
