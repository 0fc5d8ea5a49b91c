/*
 * Saves the logged-in session and profile to LoginPrefs and rebuilds a LoginConfig with its
 * UserInfo from them. All three methods are static and synchronized on the class, so a save, load
 * or clear never overlaps another. saveLoginConfig writes every key, filling the profile keys with
 * fixed defaults when the config has no UserInfo, and loadLoginConfig reads the same keys back
 * with matching defaults. The password is run through Encrypt before it is stored and through its
 * decrypt on the way back.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.util.Log;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.LoginType;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.UserInfo;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.System.Encrypt.Encrypt;

public class LoginConfigManager{

    static String TAG = "LoginConfigDAL";

    /*
     * 清空配置信息（执行用户注销登录操作后调用）
     */
    public static synchronized void clearLoginConfig()
    {
        LogUtil.debug("logout--" + TAG + "-ClearLoginConfig");
        // Drops every LoginPrefs value, so a later loadLoginConfig returns only its defaults.
        LoginPrefs.clear();
    }

    /**
     * 保存登录配置及用户基础信息
     */
    public static synchronized void saveLoginConfig(LoginConfig loginConfig){
        LoginPrefs.putString("web_username", loginConfig.getUserName());
        // The database name is the JID with "@" plus ServerConfig.chatBaseUrl removed; for example
        // "u42@" followed by that host becomes "u42".
        LoginPrefs.putString("databasename",loginConfig.getJID().replace("@"+ ServerConfig.chatBaseUrl,""));
        LoginPrefs.putString("sessionid",loginConfig.getSessionId());
        LoginPrefs.putString("username",loginConfig.getJID());
        // Only the encrypted form reaches the preferences; loadLoginConfig decrypts it.
        LoginPrefs.putString("password",Encrypt.encrypt(loginConfig.getJIDPWD()));
        LoginPrefs.putBoolean("isAutoLogin",loginConfig.isAutoLogin());
        LoginPrefs.putBoolean("isRemember",loginConfig.isRemember());
        LoginPrefs.putBoolean("isRememberAccount",loginConfig.isRememberAccount());
        LoginPrefs.putBoolean("is_online",loginConfig.isOnline());
        LoginPrefs.putBoolean("isFirstStart",loginConfig.isFirstStart());
        LoginPrefs.putString("ARCHIVEID", loginConfig.getArchiveId());
        LoginPrefs.putBoolean("logout",loginConfig.getLogOut());
        LoginPrefs.putString("userid",loginConfig.getUserID());
        LoginPrefs.putString("nickname",loginConfig.getNickname());
        LoginPrefs.putString("Web_LoginName",loginConfig.getWebLoginName());
        LoginPrefs.putBoolean("Web_InvMbl",loginConfig.getWebInvMbl());
        LoginPrefs.putString("Web_LoginType",loginConfig.getLoginType().toString());
        try {

            UserInfo loginuserinfo = loginConfig.getLoginUserInfo();
            // Profile keys are written in both branches, so values from an earlier login are
            // overwritten rather than left behind.
            if (loginuserinfo != null) {
                LoginPrefs.putString("name", loginuserinfo.getrealName());
                // The same icon path goes under two keys; loadLoginConfig reads USER_LOGO_PATH
                // into LoginConfig and headIcon into UserInfo.
                LoginPrefs.putString("USER_LOGO_PATH", loginuserinfo.getheadIcon());// 设置用户头像
                LoginPrefs.putString("headIcon", loginuserinfo.getheadIcon());// 设置用户头像
                LoginPrefs.putString("mainUrl", loginuserinfo.getmainUrl());
                AppLog.info(TAG, "USER_LOGO_PATH=" + loginuserinfo.getheadIcon());
                LoginPrefs.putString("USER_LOGOOut_PATH",loginConfig.getUserLogoOutPath());
                LoginPrefs.putString("mobilePhone", loginuserinfo.getmobilePhone());
                LoginPrefs.putString("email", loginuserinfo.getemail());
                LoginPrefs.putString("enterpriseName", loginuserinfo.getenterpriseName());
                LoginPrefs.putString("departmentName", loginuserinfo.getdepartmentName());
                LoginPrefs.putString("postionName", loginuserinfo.getpostionName());
                LoginPrefs.putString("realName", loginuserinfo.getrealName());
                LoginPrefs.putString("areaName", loginuserinfo.getareaName());
                LoginPrefs.putString("customerName", loginuserinfo.getcustomerName());
                LoginPrefs.putString("areaID", loginuserinfo.getAreaID());
                LoginPrefs.putString("Sex", loginuserinfo.getSex());
                LoginPrefs.putString("isPublic",loginuserinfo.getisPublic());
                LoginPrefs.putString("userType", loginuserinfo.getuserType());
                LoginPrefs.putString("Web_LoginUserOCR", loginuserinfo.getWebLoginUserOCR());
                // Integer.parseInt throws on a non-numeric value; the catch below then ends the
                // save, so the keys after this line keep their old values.
                LoginPrefs.putInt("isAuthorized",Integer.parseInt(loginuserinfo.getisAuthorized()));
                LoginPrefs.putString("backgroundImage",loginuserinfo.getBackgroundImage());
                LoginPrefs.putString("netSwitch",loginuserinfo.getNetSwitch());
                LoginPrefs.putString("authentication",loginuserinfo.getAuthentication());
                LoginPrefs.putInt("userLevel",loginuserinfo.getLevel());
                LoginPrefs.putString("userLevelImage",loginuserinfo.getLevelImage());
                LoginPrefs.putString("userLevelUrl",loginuserinfo.getLevelUrl());
            }else{
                LoginPrefs.putString("name", "");
                // This branch clears Web_LoginName, overwriting the value stored from loginConfig
                // above.
                LoginPrefs.putString("Web_LoginName","");
                LoginPrefs.putString("headIcon", "");
                LoginPrefs.putString("USER_LOGOOut_PATH",loginConfig.getUserLogoOutPath());
                LoginPrefs.putString("mainUrl", "");
                LoginPrefs.putString("USER_LOGO_PATH", "");
                LoginPrefs.putString("mobilePhone", "");
                LoginPrefs.putString("email", "");
                LoginPrefs.putString("enterpriseName", "");
                LoginPrefs.putString("departmentName", "");
                LoginPrefs.putString("postionName", "");
                LoginPrefs.putString("realName", "");
                LoginPrefs.putString("areaName", "");
                LoginPrefs.putString("customerName", "");
                LoginPrefs.putString("areaID", "");
                LoginPrefs.putString("Sex","1");
                LoginPrefs.putString("isPublic","0");
                LoginPrefs.putString("userType", "");
                LoginPrefs.putString("Web_LoginUserOCR","null");
                LoginPrefs.putString("labelBusiness", "");
                LoginPrefs.putInt("isAuthorized",-1);
                LoginPrefs.putString("backgroundImage","");
                LoginPrefs.putString("netSwitch","1");
                LoginPrefs.putString("authentication","");
                LoginPrefs.putInt("userLevel",-1);
                LoginPrefs.putString("userLevelImage","");
                LoginPrefs.putString("userLevelUrl","");
            }
    }catch (Exception ext){
            Log.e("SaveLoginConfig","SaveLoginConfig=" + ext.toString());
        }
    }

    public static synchronized LoginConfig loadLoginConfig(){
        LoginConfig loginConfig = new LoginConfig();
        loginConfig.setUserName(LoginPrefs.getString("web_username", null));
        loginConfig.setJID(LoginPrefs.getString("username",null));
        // Decryption is skipped for a missing or empty password, so JIDPWD keeps whatever
        // LoginConfig starts with.
        if(StringUtils.isNotEmpty(LoginPrefs.getString("password",null))){
            loginConfig.setJIDPWD(Encrypt.decrypt(LoginPrefs.getString("password",null)));
        }
        loginConfig.setSessionId(LoginPrefs.getString("sessionid",null));
        loginConfig.setUserLogoPath(LoginPrefs.getString("USER_LOGO_PATH",null));
        loginConfig.setUserLogoOutPath(LoginPrefs.getString("USER_LOGOOut_PATH",null));
        try {
            loginConfig.setRemember(LoginPrefs.getBoolean("isRemember", false));
        }catch (Exception ext){
            ext.printStackTrace();
        }
        loginConfig.setRememberAccount(LoginPrefs.getBoolean("isRememberAccount", false));
        // A missing flag means first start; is_online below also defaults to true.
        loginConfig.setFirstStart(LoginPrefs.getBoolean("isFirstStart", true));
        loginConfig.setArchiveId(LoginPrefs.getString("ARCHIVEID", null));
        // The web URL is never stored and always comes back empty.
        loginConfig.setLoginWebURL("");
        loginConfig.setOnline(LoginPrefs.getBoolean("is_online", true));
        loginConfig.setLogOut(LoginPrefs.getBoolean("logout",false));
        loginConfig.setUserID(LoginPrefs.getString("userid",null));
        loginConfig.setNickname(LoginPrefs.getString("nickname",null));
        loginConfig.setWebLoginName(LoginPrefs.getString("Web_LoginName",null));
        loginConfig.setWebInvMbl(LoginPrefs.getBoolean("Web_InvMbl",false));
        loginConfig.setLoginType(LoginType.getEnum(LoginPrefs.getString("Web_LoginType", "")));

        UserInfo loginuserinfo = new UserInfo();
        loginuserinfo.setrealName(LoginPrefs.getString("realName",null));
        loginuserinfo.setmobilePhone(LoginPrefs.getString("mobilePhone",null));
        loginuserinfo.setenterpriseName(LoginPrefs.getString("enterpriseName",null));
        loginuserinfo.setdepartmentName(LoginPrefs.getString("departmentName",null));
        loginuserinfo.setpostionName(LoginPrefs.getString("postionName",null));
        loginuserinfo.setrealName(LoginPrefs.getString("realName", null));
        loginuserinfo.setemail(LoginPrefs.getString("email", null));
        loginuserinfo.setheadIcon(LoginPrefs.getString("headIcon", null));
        loginuserinfo.setmainUrl(LoginPrefs.getString("mainUrl", null));
        loginuserinfo.setareaName(LoginPrefs.getString("areaName", null));
        loginuserinfo.setcustomerName(LoginPrefs.getString("customerName", null));
        loginuserinfo.setAreaID(LoginPrefs.getString("areaID", null));
        loginuserinfo.setSex(LoginPrefs.getString("Sex",null));
        loginuserinfo.setisPublic(LoginPrefs.getString("isPublic",null));
        loginuserinfo.setuserType(LoginPrefs.getString("userType", null));
        // The nickname is taken from the config loaded above, not read a second time.
        loginuserinfo.setNickname(loginConfig.getNickname());
        loginuserinfo.setWebInvMbl(LoginPrefs.getBoolean("Web_InvMbl",false));
        loginuserinfo.setWebLoginUserOCR(LoginPrefs.getString("Web_LoginUserOCR","null"));
        // Stored as an int but handed to UserInfo as text, so a missing value gives "-1".
        loginuserinfo.setisAuthorized(""+ LoginPrefs.getInt("isAuthorized",-1));
        loginuserinfo.setNetSwitch(LoginPrefs.getString("netSwitch","1"));
        loginuserinfo.setBackgroundImage(LoginPrefs.getString("backgroundImage",""));
        loginuserinfo.setAuthentication(LoginPrefs.getString("authentication",""));
        loginuserinfo.setLevel(LoginPrefs.getInt("userLevel",-1));
        loginuserinfo.setLevelImage(LoginPrefs.getString("userLevelImage",""));
        loginuserinfo.setLevelUrl(LoginPrefs.getString("userLevelUrl",""));
        loginConfig.setLoginUserInfo(loginuserinfo);
        return loginConfig;
    }

}
