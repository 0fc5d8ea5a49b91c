/*
 * Holds the signed-in user's state: login URLs, user name, jid and its password, web login name
 * and password, archive and user ids, remember, online and logout flags, and the UserInfo from
 * login. Most String getters return "" when StringUtils.isNotEmpty rejects the field, but the two
 * logo path getters return "test" instead. getJID and getJIDPWD remove every occurrence of the
 * session id from the stored value, so setSessionId must run before them for that stripping to
 * happen. getJsonData and getRealNameOrNickname read the stored UserInfo, so setLoginUserInfo must
 * run first or they throw NullPointerException.
 */
package com.dorravex.OAConnect.Model;

import android.text.TextUtils;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.LoginType;
import com.dorravex.OAConnect.Util.StringUtils;

public class LoginConfig
{

	private boolean isFirstStart;
	private String loginWeburl;
	private String loginTokenurl;
	private String username;
	private String jid;
	private String archiveId;
	private String sessionId;

	private String user_logo_path;
	private String user_logoOut_path;
	private String jidpwd;
	private String WebLoginpassword;
	private boolean isRemember;
	private boolean isRememberAccount;
	private boolean isAutoLogin;
	private boolean isLogout;
	private boolean isOnline;
	private UserInfo loginuserinfo;

	public String userID;
	private String nickname;
	private String WebLoginName;
	private boolean Web_InvMbl;

	private LoginType loginType;

	/**
	 * Fields not assigned here (username, jid, jidpwd, sessionId, WebLoginpassword and both logo
	 * paths) start as null, and the remember, online and auto-login flags start false. Web_InvMbl
	 * starts true and loginType starts as NORMAL.
	 */
	public LoginConfig()
	{
		isFirstStart = true;
		loginWeburl = "";
		loginTokenurl = "";
		archiveId = "";
		isLogout = false;
		loginuserinfo = null;
		userID = "";
		nickname = "";
		WebLoginName = "";
		Web_InvMbl = true;
		loginType = LoginType.NORMAL;
	}

	public String getLoginWebURL()
	{
		return loginWeburl;
	}

	public void setLoginWebURL(String url)
	{
		this.loginWeburl = url;
	}

	public String getLoginTokenURL()
	{
		return loginTokenurl;
	}

	public void setLoginTokenURL(String url)
	{
		this.loginTokenurl = url;
	}

	public boolean isOnline()
	{
		return isOnline;
	}

	public void setOnline(boolean value)
	{
		this.isOnline = value;
	}

	public String getUserName()
	{
		return StringUtils.isNotEmpty(username) ? username : "";
	}

	public void setUserName(String username)
	{
		this.username = username;
	}

	public String getJID()
	{
		// When sessionId is non-null, each occurrence of it is removed from jid before
		// StringUtils.normalize runs; for example, with sessionId "abc" and jid "userabc",
		// normalize receives "user". With a null sessionId the jid is normalized as stored.
		return StringUtils.isNotEmpty(jid) ? sessionId != null ? StringUtils.normalize(jid.replace(sessionId, "")) : StringUtils.normalize(jid) : "";
	}

	public void setJID(String jid)
	{
		this.jid = jid;
	}

	public String getWebLoginPassword()
	{
		return StringUtils.isNotEmpty(WebLoginpassword) ? WebLoginpassword : "";
	}

	public String getJIDPWD()
	{
		// Uses the same session-id stripping as getJID but skips normalize, so the result is the
		// stored password minus every sessionId occurrence.
		return StringUtils.isNotEmpty(jidpwd) ? sessionId != null ? jidpwd.replace(sessionId, "") : jidpwd : "";
	}

	public void setJIDPWD(String jidpwd)
	{
		this.jidpwd = jidpwd;
	}

	public void setWebLoginPassword(String webloginpassword)
	{
		this.WebLoginpassword = webloginpassword;
	}

	public String getSessionId()
	{
		return StringUtils.isNotEmpty(sessionId) ? sessionId : "";
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public void setUserLogoPath(String path)
	{
		this.user_logo_path = path;
	}

	public String getUserLogoPath()
	{
		// Falls back to the literal "test" rather than "", as does getUserLogoOutPath.
		return StringUtils.isNotEmpty(user_logo_path) ? user_logo_path : "test";
	}

	public void setUserLogoOutPath(String path)
	{
		this.user_logoOut_path = path;
	}

	public String getUserLogoOutPath()
	{
		return StringUtils.isNotEmpty(user_logoOut_path) ? user_logoOut_path : "test";
	}

	public boolean isRemember()
	{
		return isRemember;
	}

	public void setRemember(boolean isRemember)
	{
		this.isRemember = isRemember;
	}

	public boolean isRememberAccount()
	{
		return isRememberAccount;
	}

	public void setRememberAccount(boolean isRememberAccount)
	{
		this.isRememberAccount = isRememberAccount;
	}

	public boolean isAutoLogin()
	{
		AppLog.debug("AutoLogin", "isRememberAccount:" + isRememberAccount + "isRemember:" + isRemember);
		// Recomputed from the two remember flags on every call, and there is no setter, so the
		// isAutoLogin field only holds the last result. The debug line above is logged on every
		// call.
		isAutoLogin = isRememberAccount && isRemember;
		return isAutoLogin;
	}

	public boolean isFirstStart()
	{
		return isFirstStart;
	}

	public void setFirstStart(boolean isFirstStart)
	{
		this.isFirstStart = isFirstStart;
	}

	public void setLoginUserInfo(UserInfo user)
	{
		this.loginuserinfo = user;
	}

	public UserInfo getLoginUserInfo()
	{
		return loginuserinfo;
	}

	public void setArchiveId(String archiveId)
	{
		this.archiveId = archiveId;
	}

	public String getArchiveId()
	{
		return StringUtils.isNotEmpty(archiveId) ? archiveId : "";
	}

	public void setLogOut(boolean isLogout)
	{
		this.isLogout = isLogout;
	}

	public boolean getLogOut()
	{
		return isLogout;
	}

	public void setUserID(String UserID)
	{
		this.userID = UserID;
	}

	public String getUserID()
	{
		return StringUtils.isNotEmpty(userID) ? userID : "";
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getNickname()
	{
		return StringUtils.isNotEmpty(nickname) ? nickname : "";
	}

	public void setWebLoginName(String WebloginName)
	{
		WebLoginName = WebloginName;
	}

	public String getWebLoginName()
	{
		return StringUtils.isNotEmpty(WebLoginName) ? WebLoginName : "";
	}

	public void setWebInvMbl(boolean WebInvMbl)
	{
		Web_InvMbl = WebInvMbl;
	}

	public boolean getWebInvMbl()
	{
		return Web_InvMbl;
	}

	//======================返回Josn类型结构===================================
	public String getJsonData()
	{
		String strJsonData = "";
		// Builds the JSON text by concatenation: archiveId, headIcon and nickname are inserted as
		// they are, isJoined is fixed to "0" and ret to 0. The raw archiveId field is used rather
		// than getArchiveId, so a null archiveId appears as the text null.
		strJsonData += "{\"oaUserInfo\":{\"archiveId\":\"" + archiveId
				+ "\",\"headIcon\":\"" + loginuserinfo.getheadIcon()
				+ "\",\"isJoined\":\"0\",\"nickName\":\""
				+ loginuserinfo.getNickname() + "\"},\"ret\":0} ";
		return strJsonData;
	}

	public LoginType getLoginType()
	{
		return loginType;
	}

	public void setLoginType(LoginType type)
	{
		loginType = type;
	}

	//获取实际名称，有真实姓名的时候返回真实姓名，否则返回昵称
	public String getRealNameOrNickname()
	{
		String name = "";
		// Returns the real name when TextUtils.isEmpty finds it neither null nor empty, otherwise
		// the nickname as stored, which may itself be empty or null.
		if (!TextUtils.isEmpty(getLoginUserInfo().getrealName()))
		{
			name = getLoginUserInfo().getrealName();
		} else
		{
			name = getLoginUserInfo().getNickname();
		}
		return name;
	}
}
