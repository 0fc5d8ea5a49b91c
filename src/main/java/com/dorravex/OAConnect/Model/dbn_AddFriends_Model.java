/*
 * Holds one friend-request record: identifiers, nickname, icon and page URLs, the verify message,
 * a state, a read flag and a time string. Fields are public and also reachable through setters and
 * getters. Each String getter returns "" in place of null or empty. getaddfriends_verifymessage
 * also blanks a message whose trimmed text is exactly "我是".
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class dbn_AddFriends_Model implements Serializable{
	
	/**
	 * Declared explicitly, so Java serialization uses 1 rather than deriving a version from the
	 * class shape; changing the fields does not change it.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at -1, and getaddfriends_id returns it as stored, with no fallback.
	 */
	public int addfriends_id=-1;
	public String addfriends_archiveId="";
	public String addfriends_jid="";
	public String addfriends_nickname="";
	public String addfriends_heard_icon="";
	public String addfriends_main_url="";
	public String addfriends_verifymessage="";
	public String addfriends_state="";
	public int addfriends_isread=0;
	public String datetimer="";
	public String addfriends_verifyId="";
	public String addfriends_fromArchiveId="";//来源ID

	public void setaddfriends_id(int param){
		this.addfriends_id = param;
	}
	public int getaddfriends_id(){
		return addfriends_id;
	}
	public void setaddfriends_archiveId(String param){
		this.addfriends_archiveId = param;
	}
	public String getaddfriends_archiveId(){
		return StringUtils.isNotEmpty(addfriends_archiveId) ? addfriends_archiveId:"";
	}
	public void setaddfriends_jid(String param){
		this.addfriends_jid = param;
	}
	public String getaddfriends_jid(){
		return StringUtils.isNotEmpty(addfriends_jid) ? addfriends_jid:"";
	}
	public void setaddfriends_nickname(String param){
		this.addfriends_nickname = param;
	}
	public String getaddfriends_nickname(){
		return StringUtils.isNotEmpty(addfriends_nickname) ? addfriends_nickname:"";
	}
	public void setaddfriends_heard_icon(String param){
		this.addfriends_heard_icon = param;
	}
	public String getaddfriends_heard_icon(){
		return StringUtils.isNotEmpty(addfriends_heard_icon) ? addfriends_heard_icon:"";
	}
	public void setaddfriends_main_url(String param){
		this.addfriends_main_url = param;
	}
	public String getaddfriends_main_url(){
		return StringUtils.isNotEmpty(addfriends_main_url) ? addfriends_main_url:"";
	}
	public void setaddfriends_verifymessage(String param){
		this.addfriends_verifymessage = param;
	}
	public String getaddfriends_verifymessage(){
		if(StringUtils.isNotEmpty(addfriends_verifymessage)){
			// trim() is used only for the comparison. E.g. " 我是 " gives "", while " 我是abc" is
			// returned untrimmed with its leading space.
			if(addfriends_verifymessage.trim().equals("我是")){
				return "";
			}else {
				// Any other non-empty message, including one that merely starts with "我是", is
				// returned unchanged.
				return addfriends_verifymessage;
			}
		}else{
			return "";
		}
	}
	public void setaddfriends_state(String param){
		this.addfriends_state = param;
	}
	public String getaddfriends_state(){
		return StringUtils.isNotEmpty(addfriends_state) ? addfriends_state:"";
	}
	public void setaddfriends_isread(int param){
		this.addfriends_isread = param;
	}
	public int getaddfriends_isread(){
		return StringUtils.isNotEmpty(addfriends_isread) ? addfriends_isread:1;
	}

	public void setdatetimer(String param){
		this.datetimer = param;
	}
	public String getdatetimer(){
		return StringUtils.isNotEmpty(datetimer) ? datetimer:"";
	}
	/**
	 * The setter and getter spell verifyid in lower case while the field is addfriends_verifyId;
	 * both act on that one field.
	 */
	public void setaddfriends_verifyid(String param){
		this.addfriends_verifyId = param;
	}
	public String getaddfriends_verifyid(){
		return StringUtils.isNotEmpty(addfriends_verifyId) ? addfriends_verifyId:"";
	}
	public void setaddfriends_fromArchiveId(String param){
		this.addfriends_fromArchiveId = param;
	}
	public String getaddfriends_fromArchiveId(){
		return StringUtils.isNotEmpty(addfriends_fromArchiveId) ? addfriends_fromArchiveId:"";
	}
}
