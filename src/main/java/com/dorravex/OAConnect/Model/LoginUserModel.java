/*
 * Carries the result of a login: a return code, an OfUserModel and a UserInfo, a token id, archive
 * and user ids, the web cookie, a message and the raw JSON response. Fields start as 0, null or
 * "", and each getter returns its field as stored, except getDeUserID, which decrypts the user id.
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Util.StringUtils;

public class LoginUserModel {

	public int ret = 0;
	public OfUserModel ofUser = null;
	public UserInfo userInfo = null;
	
	private String TOKENID = "";
	private String archiveId = "";
	public String userID = "";
	
	//登录返回cookie
	private String loginWebCookie = "";
	
	private String msg = "";
	//登录返回信息
	private String jsonData = "";
	
	public void setTokenID(String tokenid) {
		TOKENID = tokenid;
	}
	
	public String getTokenID() {
		return TOKENID;
	}
	
	public void setArchiveId(String archiveId) {
		this.archiveId = archiveId;
	}
	
	public String getArchiveId() {
		return archiveId;
	}
	
	public void setUserID(String UserID) {
		this.userID = UserID;
	}
	
	public String getUserID() {
		return userID;
	}
	
	public String getDeUserID() {
		String decryptId = "";
		try {
			// Decrypts only a non-null, non-empty userID and returns "" otherwise. If
			// StringUtils.decrypt throws, the stack trace is printed and the raw userID is
			// returned, so callers can receive either form.
			decryptId = userID != null && !userID.equals("") ? StringUtils.decrypt(userID) : "";
		} catch (Exception e) {
			e.printStackTrace();
			decryptId = userID;
		}
		return decryptId;
	}
	
	public void setWebCookie(String webcookie) {
		this.loginWebCookie = webcookie;
	}
	
	public String getWebCookie() {
		return this.loginWebCookie;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
	
	public String getJsonData() {
		return jsonData;
	}
}
