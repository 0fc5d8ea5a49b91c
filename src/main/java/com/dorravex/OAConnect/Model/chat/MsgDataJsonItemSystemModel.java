/*
 * System-notification item in a JSON message payload, adding an id, a function enum, an anonymous
 * flag, an archive id, a head icon, an article title and a notification image path to
 * MsgDataJsonItemBaseModel. String fields start empty and are returned as stored, except the head
 * icon.
 */
package com.dorravex.OAConnect.Model.chat;

import com.dorravex.OAConnect.Data.MsgDataJsonDataSystemFunctionEnum;
import com.dorravex.OAConnect.Util.StringUtils;

public class MsgDataJsonItemSystemModel extends MsgDataJsonItemBaseModel{

	private String id = "";
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public MsgDataJsonDataSystemFunctionEnum function;
	/**
	 * 设置function
	 * @param function
	 */
	public void setFunction(MsgDataJsonDataSystemFunctionEnum function) {
		this.function = function;
	}

	/**
	 * 获取function
	 */
	public MsgDataJsonDataSystemFunctionEnum getFunction() {
		return this.function;
	}
	private String anonymous = "";

	public String getAnonymous() {
		return anonymous;
	}
	public void setAnonymous(String anonymous) {
		this.anonymous = anonymous;
	}
	private String archive_id = "";

	public String getArchive_id() {
		return archive_id;
	}
	public void setArchive_id(String archive_id) {
		this.archive_id = archive_id;
	}
	private String head_icon = "";
	
	/**
	 * Returns the placeholder "test" when the icon is empty or the anonymous flag is "1". For
	 * example, anonymous "1" with a real icon still gives "test". The icon check runs first, and
	 * anonymous must be non-null because equals is called on it.
	 */
	public String getHead_icon() {
		if(StringUtils.isEmpty(head_icon)){
			return "test";
		}
		if(anonymous.equals("1")){
			return "test";
		}
		return this.head_icon;
	}
	public void setHead_icon(String head_icon) {
		this.head_icon = head_icon;
	}
	private String article_title = "";
	public String getArticle_title() {
		return article_title;
	}
	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}
	private String notifytImagePath = "";
	public String getNotifytImagePath() {
		return notifytImagePath;
	}
	public void setNotifytImagePath(String notifytImagePath) {
		this.notifytImagePath = notifytImagePath;
	}
	
}
