/*
 * Turns the user-profile JSON object from the server into a UserInfo model and resolves its area
 * ID to a full area name through AreaDao. Parsing also has side effects: it writes the
 * friend-verification flag to the system config and saves the integral URL through
 * UserScoreConfigManager, so every call persists both. Each instance holds the Context those DAOs
 * need. It also holds a LoginConfig, either loaded from LoginConfigManager or supplied by the
 * caller.
 */
package com.dorravex.OAConnect.Manager.logic;

import android.content.Context;

import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.UserScoreConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Model.UserInfo;
import com.dorravex.System.System_ConfigManager;
import com.google.gson.JsonObject;

public class UserInfoParser {

    Context context;
    public static UserInfoParser create(Context mctx){
        return new UserInfoParser(mctx);
    }

    LoginConfig loginConfig;
    public UserInfoParser(Context ctx){
        context = ctx;
        // This is always true here because the field starts null, so this constructor always loads
        // the stored login config.
        if(loginConfig == null){
            loginConfig = LoginConfigManager.loadLoginConfig();
        }

    }

    public UserInfoParser(Context ctx, LoginConfig loginconfig){
        context = ctx;
        loginConfig = loginconfig;
    }

    /**
     * Required keys are read with get(...).getAsString(), so a missing key makes get return null
     * and this method throws a NullPointerException. Only netSwitch, level, levelImage and
     * levelUrl are optional.
     */
    public UserInfo parseUserInfo(JsonObject jsonObj) {
    	UserInfo model = new UserInfo();
    	model.setheadIcon(jsonObj.get("headIcon").getAsString());
        model.setmainUrl(jsonObj.get("mainUrl").getAsString());
        model.setmobilePhone(jsonObj.get("mobilePhone").getAsString());
        model.setemail(jsonObj.get("email").getAsString());
        model.setenterpriseName(jsonObj.get("enterpriseName").getAsString());
        model.setrealName(jsonObj.get("realName").getAsString());
        model.setpostionName(jsonObj.get("postionName").getAsString());
        model.setdepartmentName(jsonObj.get("departmentName").getAsString());
        model.setAreaID(jsonObj.get("areaId").getAsString());
        model.setisPublic(jsonObj.get("isPublic").getAsString());
        model.setSex(jsonObj.get("sex").getAsString());
        // Must follow setAreaID, because the name is looked up from the ID just stored.
        model.setareaName(getAreaName(model.getAreaID()));
        model.setuserType(jsonObj.get("userType").getAsString());
        model.setLoginName(jsonObj.get("loginName").getAsString());
        model.setNickname(jsonObj.get("nickName").getAsString());
        model.setisAuthorized(jsonObj.get("isAuthorized").getAsString());
        model.setisAuthorized(jsonObj.get("isAuthorized").getAsString());
        model.setAuthentication(jsonObj.get("authentication").getAsString());

        //好友验证设置保存到 system config
        System_Config_Model configmodel = new System_Config_Model();
        configmodel.System_Name = "isVerifyNewAddFriend";
        configmodel.System_Enable ="true";
        configmodel.System_Type = "System";
        // An isPass of "1" turns friend verification on, with value and enable both "true"; any
        // other value sets both to "false".
        if (jsonObj.get("isPass").getAsString().equals("1")){
            configmodel.System_Value = "true";
            configmodel.System_Enable = "true";
        }else{
            configmodel.System_Value = "false";
            configmodel.System_Enable = "false";
        }
        System_ConfigManager.getInstance().save_System_Config(configmodel);
        model.setWebLoginUserOCR(jsonObj.get("twoDimension").getAsString());
        model.setBackgroundImage(jsonObj.get("backgroundImg").getAsString());

        //网络开关
        if (jsonObj.has("netSwitch")){
            boolean netSwitchOn = jsonObj.get("netSwitch").getAsBoolean();
            // The mapping is inverted: a true netSwitch is stored as "0" and a false one as "1".
            if (netSwitchOn) {
                model.setNetSwitch("0");
            }else {
                model.setNetSwitch("1");
            }
        }
        //等级
        if (jsonObj.has("level")){
            model.setLevel(jsonObj.get("level").getAsInt());
        }
        if (jsonObj.has("levelImage")){
            model.setLevelImage(jsonObj.get("levelImage").getAsString());
        }
        if (jsonObj.has("levelUrl")){
            model.setLevelUrl(jsonObj.get("levelUrl").getAsString());
        }

        // The same integral URL is passed as both arguments.
        new UserScoreConfigManager(context).saveUserScore(jsonObj.get("integralUrl").getAsString(),jsonObj.get("integralUrl").getAsString());

    	 return model;
    }

    private String  getAreaName(String AreaID){//根据省市区ID获取省市区全称
        return AreaDao.create(context).getFullAreaName(AreaID);
    }


}
