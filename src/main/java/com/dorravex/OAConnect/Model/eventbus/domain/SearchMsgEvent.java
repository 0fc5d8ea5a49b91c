/*
 * Search notice that adds one DataType code taken from the three values below.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import java.util.Date;

/**
 * 搜索模块
 */
public class SearchMsgEvent extends MsgEvent {
	public static int DataType_Room = 0; //群组
	public static int DataType_Contacts = 1; //联系人
	public static int DataType_PublicAccount = 2; //公众号

	/**
	 * Starts at -1, but the only constructor overwrites it with the caller's value.
	 */
	public int DataType = -1; //数据源

	public SearchMsgEvent(String mid, String content, Date datetime, int type, int DataType) {
		super(mid, content, datetime, type);
		this.DataType = DataType;
	}
}
