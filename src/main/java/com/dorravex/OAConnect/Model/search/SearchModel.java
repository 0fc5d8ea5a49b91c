/*
 * Describes one search result or header row, with most values kept private behind getters. Most
 * String getters return "" when the stored value fails StringUtils.isNotEmpty, and getTitle also
 * trims. getTitleFirstPY and getTitlePY derive strings from the raw title through PinyinUtil.
 * Instances are equal when both group and dataid match.
 */
package com.dorravex.OAConnect.Model.search;

import android.text.TextUtils;

import com.dorravex.OAConnect.Util.PinyinUtil;
import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class SearchModel implements Serializable{

	private String group = "";
	/**
	 * Has no initializer, so it is null until set; getGroup_authType maps that to "0".
	 */
	private String group_authType;
	private String title = "";
	private String content = "";
	private String content_tips = "";
	private String imagePath = "";
	private String dataid = "";
	private String desc = "";
	private String ServerUrl = "";
	private int isServer = 0;
	private int number = 0;
	private int isTitle = 0;
	private int msgID = 0;
	
	public SearchModel(){};
	/**
	 * Builds a row from a title and an isTitle flag, while the other fields keep their defaults.
	 */
	public SearchModel(String title, int isTitle) {
		super();
		this.title = title;
		this.isTitle = isTitle;
	};

	public int getIsTitle() {
		return isTitle;
	}

	public int getMsgID() {
		return msgID;
	}
	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public void setIsTitle(int isTitle) {
		this.isTitle = isTitle;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setGroup(String group){
		this.group = group;
	}
	
	public String getGroup(){
		return StringUtils.isNotEmpty(this.group)?this.group:"";
	}
	
	public void setContent(String content){
		this.content = content;
	}
	
	public String getContent(){
		return StringUtils.isNotEmpty(this.content)?this.content:"";
	}
	
	
	public void setTitle(String title){
		this.title = title;
	}
	
	/**
	 * Trims only on read; the stored title keeps its whitespace, and the pinyin methods use that
	 * untrimmed value.
	 */
	public String getTitle(){
		return StringUtils.isNotEmpty(this.title)?this.title.trim():"";
	}
	
	public void setImagePath(String imagePath){
		this.imagePath = imagePath;
	}
	
	public String getImagePath(){
		return StringUtils.isNotEmpty(this.imagePath)?this.imagePath:"";
	}
	
	public void setDataID(String dataid){
		this.dataid = dataid;
	}
	
	public String getDataID(){
		return StringUtils.isNotEmpty(this.dataid)?this.dataid:"";
	}
	
	/**
	 * Joins the array returned by PinyinUtil.getFirstSpellArray with StringUtils.join, and gives
	 * "" when the title is empty.
	 */
	public String getTitleFirstPY(){
		String result = "";
		if(StringUtils.isNotEmpty(this.title)){
			String[] array = PinyinUtil.getFirstSpellArray(this.title);
			
			result = StringUtils.join(array);
		}
		
		return result;
	};
	
	/**
	 * Returns "" for an empty title without calling PinyinUtil.
	 */
	public String getTitlePY(){
		String result = "";
		if(StringUtils.isNotEmpty(this.title)){
			result = PinyinUtil.getSpell(this.title);
		}
		return result;
	}
	
	public void setServerURL(String serverURL){
		this.ServerUrl = serverURL;
	};
	
	public String getServerURL(){
		return StringUtils.isNotEmpty(this.ServerUrl)?this.ServerUrl:"";
	};
	
	public void setIsServer(int isServer){
		this.isServer = isServer;
		
	};
	
	public int getIsServer(){
		return StringUtils.isNotEmpty(this.isServer)?this.isServer:0;
	}

	public String getContent_tips() {
		return content_tips;
	}

	public void setContent_tips(String content_tips) {
		this.content_tips = content_tips;
	}

	/**
	 * Compares the raw group and dataid fields rather than the getters, so hashCode, which uses
	 * the same two fields, stays consistent.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		SearchModel that = (SearchModel) o;

		if (!group.equals(that.group))
			return false;
		return dataid.equals(that.dataid);

	}

	@Override
	public int hashCode() {
		// Uses the standard 31-multiplier combination over group and then dataid.
		int result = group.hashCode();
		result = 31 * result + dataid.hashCode();
		return result;
	}

	public String getGroup_authType() {
		// Returns "0" for both null and empty, so callers never receive null.
		return TextUtils.isEmpty(group_authType) ? "0" : group_authType;
	}

	public void setGroup_authType(String group_authType) {
		this.group_authType = group_authType;
	}
}
