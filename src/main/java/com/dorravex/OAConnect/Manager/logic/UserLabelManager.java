/*
 * Keeps the user's business label in MainPrefs and falls back to the app channel when none is set.
 * The first getInstance call reads the channel. When no label is stored yet, it migrates the
 * legacy value from LoginPrefs.
 */
package com.dorravex.OAConnect.Manager.logic;

import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.ChannelUtil;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.StringUtils;

/**
 * 用户标签业务
 * 未设置时从登录配置中迁移,带,号的只截取第一位
 * 默认值从渠道中读取
 */
public class UserLabelManager{

    private static UserLabelManager instance;
    /**
     * Static and overwritten from the channel on each construction; it serves as the fallback in
     * both getLabelBusiness and the migration.
     */
    private static String defaultLabel = "";

    public UserLabelManager() {
        defaultLabel = ChannelUtil.getChannel(GlobalApplication.globalContext);
        if (!hasLabelBusiness()){
            migrateLabelBusiness();
        }
    }

    public static synchronized UserLabelManager getInstance(){
        if (instance == null){
            instance = new UserLabelManager();
        }
        return instance;
    }


    private final String labelKey = "UserInfoLabelBusiness";

    private String labelBusiness = "";

    public synchronized String getLabelBusiness() {
        return MainPrefs.getString(labelKey, defaultLabel);
    }

    public synchronized boolean hasLabelBusiness(){
        return StringUtils.isNotEmpty(MainPrefs.getString(labelKey, ""));
    }

    public synchronized void setLabelBusiness(String labelBusiness) {
        MainPrefs.putString(labelKey, labelBusiness);
    }

    /*
    * 迁移 labelBusiness
    * */
    private void migrateLabelBusiness(){
        String labelBusiness = LoginPrefs.getString("labelBusiness", defaultLabel);

        // Nothing is written when both the legacy value and the channel are empty, so the next
        // construction tries the migration again.
        if (StringUtils.isNotEmpty(labelBusiness)){
            if (labelBusiness.contains(",")){
                // Keeps only the first character, e.g. "1,2" becomes "1", which the next step then
                // maps to "3".
                if (labelBusiness.length() > 1){
                    labelBusiness =  labelBusiness.substring(0, 1);
                }
            }

            if (labelBusiness.equals("1")){
                labelBusiness = "3";
            }
            setLabelBusiness(labelBusiness);
        }
    }

}
