/*
 * Stores and restores the logout screen settings (name, icon and login type) in the private
 * SharedPreferences file "ZNTLogOutConfig". One shared instance comes from getInstance; its
 * constructor copies GlobalApplication.globalContext into a static field, so that context must be
 * set before the first call. Both methods reopen the preferences under the instance's lock, and
 * loadLogOutConfig returns empty strings for keys never saved.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorravex.OAConnect.Data.LoginType;
import com.dorravex.OAConnect.Model.LogOutConfigModel;
import com.dorravex.OAConnect.UI.GlobalApplication;

public class LogOutConfigManager{
    static LogOutConfigManager instance;
    private static Context context;
    /**
     * Reassigned at the start of each save and load, so it only holds the most recently opened
     * preferences.
     */
    private static SharedPreferences preferences;
    private static String logoutPrefKey = "ZNTLogOutConfig-logout";
    String prefsName = "ZNTLogOutConfig";

    public LogOutConfigManager(){
        context = GlobalApplication.globalContext;
    }

    public static LogOutConfigManager getInstance(){
        if(instance == null){
            instance = new LogOutConfigManager();
        }
        return instance;
    }
    public void saveLogOutConfig(LogOutConfigModel model){
        synchronized (this){
            synchronized (this) {
                preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("LogOutName",model.getLogOutName());
                editor.putString("LogOutICO",model.getLogOutICO());
                // The login type is saved as its toString text and read back through
                // LoginType.getEnum, so those two must stay in agreement.
                editor.putString("LoginType",model.getLoginType().toString());
                // commit writes to disk before returning; its success flag is ignored.
                editor.commit();
            }
        }
    }
    public LogOutConfigModel loadLogOutConfig(){
        synchronized (this){
            synchronized (this) {
                preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                String LogOutName = preferences.getString("LogOutName", "");
                String LogOutICO = preferences.getString("LogOutICO", "");
                // An empty string is passed to LoginType.getEnum when no type was ever saved.
                String loginType = preferences.getString("LoginType", "");


                LogOutConfigModel model = new LogOutConfigModel();
                model.setLogOutICO(LogOutICO);
                model.setLogOutName(LogOutName);
                model.setLoginType(LoginType.getEnum(loginType));

                return model;
            }
        }

    }

}
