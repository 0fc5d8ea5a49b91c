/*
 * Turns a successful login response into the stored login config. handleLogin reads optional
 * identifiers from the response attrs and required user details from domains.userInfo, builds a
 * LoginUserModel, and passes it to fillLoginConfig. fillLoginConfig copies the values into the
 * config and into global AppConstants fields, and records the JID in LoginPrefs. handleLogin then
 * persists the result. The config loaded at construction is the object that gets filled and saved,
 * so each instance should handle one login.
 */
package com.dorravex.OAConnect.Manager.logic;

import android.content.Context;

import com.dorravex.OAConnect.Data.LoginType;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.LoginUserModel;
import com.dorravex.OAConnect.Model.OfUserModel;
import com.dorravex.OAConnect.Model.UserInfo;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

public class LoginManager extends  BaseManager  {
	private Context mContext;
	private LoginConfig savedLoginConfig;
	/**
	 * Loads the saved config once; handleLogin later fills and saves this same object.
	 */
	private LoginManager(Context mctx){
		mContext=mctx;
		savedLoginConfig= LoginConfigManager.loadLoginConfig();
	}
	
	/**
	 * Each call returns a new instance with a freshly loaded config, not a shared singleton.
	 */
	public static LoginManager create(Context mctx){
		return new LoginManager(mctx);
	}


	/**
	 * 登录后，解析返回对象，保存登录信息到本地
	 * @param message
	 * @param loginType
	 */
	public void handleLogin(ResponseMessage message,LoginType loginType) {
		// Passes an empty web login name, so for non-NORMAL types the name may be taken from the
		// response.
		handleLogin(message,"",loginType);
	}


	public void handleLogin(ResponseMessage message,String webLoginName, LoginType loginType){
		JsonObject attrsObj = message.response.attrs;
		JsonObject domainsObj = message.response.domains;
		LoginUserModel model = new LoginUserModel();
		OfUserModel ofusermodel = new OfUserModel();
		/* 第一层内容 */
		if (attrsObj.has("TOKENID")) {
			model.setTokenID(attrsObj.get("TOKENID").getAsString());
		}
		if (attrsObj.has("archiveId")) {
			model.setArchiveId(attrsObj.get("archiveId").getAsString());
		}
		if (attrsObj.has("userId_key")) {
			model.setUserID(attrsObj.get("userId_key").getAsString());
		}
		// A non-empty of_id is decoded and used; otherwise the JID already stored in the login
		// config is kept.
		if(attrsObj.has("of_id")&&StringUtils.isNotEmpty(attrsObj.get("of_id").getAsString())){
			ofusermodel.setof_id(StringUtils.decode(attrsObj.get("of_id").getAsString()));
		}else{
			LoginConfig temploginConfig=LoginConfigManager.loadLoginConfig();
			if ((temploginConfig!=null)&&(StringUtils.isNotEmpty(temploginConfig.getJID()))){
				ofusermodel.setof_id(temploginConfig.getJID());
			}
		}
		// Same fallback for the key: a missing or empty of_key reuses the stored JIDPWD.
		if(attrsObj.has("of_key")&&StringUtils.isNotEmpty(attrsObj.get("of_key").getAsString())){
			ofusermodel.setof_key(StringUtils.decode(attrsObj.get("of_key").getAsString()));
		}else{
			LoginConfig temploginConfig=LoginConfigManager.loadLoginConfig();
			if ((temploginConfig!=null)&&(StringUtils.isNotEmpty(temploginConfig.getJIDPWD()))){
				ofusermodel.setof_key(temploginConfig.getJIDPWD());
			}
		}
		model.ofUser=ofusermodel;
		/* userInfo从domains节点中取得 */
		UserInfo info = new UserInfo();
		// userInfo and its headIcon, realName and nickName entries are read without presence
		// checks, so the response must contain them.
		JsonObject userInfoObj = domainsObj.get("userInfo").getAsJsonObject();
		info.setheadIcon(userInfoObj.get("headIcon").getAsString());
		info.setrealName(userInfoObj.get("realName").getAsString());
		info.setNickname(userInfoObj.get("nickName").getAsString());

		// The response loginName is adopted only when no name was passed and the type is not
		// NORMAL; a null loginType also counts as not NORMAL.
		if(userInfoObj.has("loginName")&&StringUtils.isEmpty(webLoginName)&&!LoginType.NORMAL.equals(loginType)){
			webLoginName=userInfoObj.get("loginName").getAsString();
		}
		if(userInfoObj.has("isInvite")){
			info.setWebInvMbl(userInfoObj.get("isInvite").getAsBoolean());
		}

		//获取后台用户标签配置信息
		if(domainsObj.has("labelBusiness")){
			UserLabelManager.getInstance().setLabelBusiness(domainsObj.get("labelBusiness").getAsString());
		}

		model.userInfo = info;
		//保存用户登录信息
		loginConfig = fillLoginConfig(savedLoginConfig, model);
		if(loginType!=null){
			loginConfig.setLoginType(loginType);
		}

		// A blank web login name leaves the previously stored name in place.
		if(!webLoginName.trim().equals("")){
			loginConfig.setWebLoginName(webLoginName);
		}
		// Persists the filled config, including the login type and web login name set just above.
		LoginConfigManager.saveLoginConfig(savedLoginConfig);
	}

	
	/*设置登录信息*/
	public LoginConfig fillLoginConfig(LoginConfig loginConfig,LoginUserModel login_model) {
		// An empty token keeps the previous session id, yet currentTokenId below is still set to
		// the empty token.
		if(!login_model.getTokenID().equals("")){
			loginConfig.setSessionId(login_model.getTokenID());
		}
		// These global fields mirror the new credentials for code that reads AppConstants instead
		// of the stored config.
		AppConstants.currentTokenId = login_model.getTokenID();
		loginConfig.setJID(login_model.ofUser.getof_id());
		loginConfig.setJIDPWD(login_model.ofUser.getof_key());
		AppConstants.currentJid=loginConfig.getJID();
		AppConstants.currentJidPwd=loginConfig.getJIDPWD();
		loginConfig.setUserLogoPath(login_model.userInfo.getheadIcon());
		loginConfig.setLoginUserInfo(login_model.userInfo);
		loginConfig.setArchiveId(login_model.getArchiveId());
		loginConfig.setUserID(login_model.getUserID());
		loginConfig.setWebInvMbl(login_model.userInfo.getWebInvMbl());
		loginConfig.setUserLogoOutPath("");
		if (login_model.userInfo != null) {
			loginConfig.setNickname(login_model.userInfo.getNickname());
		}
		// 保存登录账号
		LoginPrefs.putString("username", loginConfig.getJID());
		return loginConfig;
	}


	/**
	 * 是否登录.
	 * @return true: 已经登录；false:未登录
	 */
	public boolean isLoggedIn() {
		// Requires both a stored config and a non-empty session id; the config is loaded twice.
		return LoginConfigManager.loadLoginConfig() != null && !LoginConfigManager.loadLoginConfig().getSessionId().equals("");
	}
	
}
