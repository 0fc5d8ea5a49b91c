/*
 * Base event holding an id, a text, a timestamp and an int type code; subclasses add payload
 * fields and define more codes for the same type field. All four fields are public and mutable.
 * The constructor assigns them as given, so any of the object fields may be null.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import java.util.Date;

/**
 * 消息通知
 */
public class MsgEvent {

	/** 重载数据源，或刷新使用 */
	public static final int TYPE_REFRUSH = 0;

	/** 添加新的事件，不需要更新源，只需添加 */
	public static final int TYPE_NEW = 1;

	/** 更新单个事件 */
	public static final int TYPE_UPDATE = 2;

	/** 删除单个事件 */
	public static final int TYPE_DELETE = 3;

	/** 在界面上移除事件 */
	public static final int TYPE_REMOVE = 4;

	/** 创建新实例，或重新初始化 */
	public static final int TYPE_CREATE = 5;

	/** 后台运行 */
	public static final int TYPE_BACK = 6;

	public String mid; //当前事件mid
	public String content; //当前事件内容
	public Date datetime; //当前事件的时间
	public int type; //事件类型

	public MsgEvent(String mid, String content, Date datetime, int type) {
		this.mid = mid;
		this.content = content;
		this.datetime = datetime;
		this.type = type;
	}
}
