/*
 * Keeps the current user's score as one row of the system config store, using System_ConfigManager
 * to save and load it under the fixed name "MeUserScore". saveUserScore stores the score as the
 * value with the type "me" and places the url in the enable field. getUserScore reads that row
 * back and returns an empty model rather than null when none exists.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.Context;

import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.System.System_ConfigManager;

public class UserScoreConfigManager  extends System_ConfigManager {

    private String systemName = "MeUserScore";

    public UserScoreConfigManager(Context ctx) {
        super(ctx);
    }

    /**
     * 保存用户积分
     */
    public void saveUserScore(String MeUserScore,String url){
        System_Config_Model model = new System_Config_Model();
        model.System_Name = systemName;
        model.System_Type = "me";
        model.System_Value = MeUserScore;
        // The url goes in the System_Enable field, so callers read it back from there.
        model.System_Enable = url;
        save_System_Config(model);
    }

    /**
     * 获取用户积分
     */
    public System_Config_Model getUserScore(){
        System_Config_Model model = getModel(systemName);
        // An empty model spares callers a null check when no score was ever saved.
        if (model == null){
            model = new System_Config_Model();
        }
        return model;
    }
}
