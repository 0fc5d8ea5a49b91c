/*
 * Stores two timer values as name/value rows through System_ConfigManager under fixed keys. One is
 * for circle list pulls and one for circle trends list pulls. Setters skip empty strings, and
 * getters return "" when no row is found. Only the trends timer can be deleted.
 */
package com.dorravex.OAConnect.Manager.bll.circle;

import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.System.System_ConfigManager;

public class CircleTimerConfig {
    static CircleTimerConfig instance;

    String circleListTimerKey = "CircleListTimer";
    String circleTrendsListTimerKey = "CircleTrendsListTimer";

    public static CircleTimerConfig getInstance() {
        if (instance == null) {
            instance = new CircleTimerConfig();
        }
        return instance;
    }

    private void saveSetting(String name, String value) {
        System_Config_Model model = new System_Config_Model();
        model.setSystem_Name(name);
        model.setSystem_Value(value);
        System_ConfigManager.getInstance().save_System_Config(model);
    }

    private String loadSetting(String name) {
        String result = "";
        // When no row exists under the name, model is null and the empty default is returned.
        System_Config_Model model = System_ConfigManager.getInstance().getModel(name);
        if (model != null)
            result = model.getSystem_Value();
        return result;
    }

    //圈子列表拉取操作计时器
    public void setCircleListTimer(String value) {
        // An empty value keeps the previous setting. A null value throws NullPointerException at
        // equals.
        if (!value.equals("")) {
            saveSetting(circleListTimerKey, value);
        }
    }

    public String getCircleListTimer() {
        return loadSetting(circleListTimerKey);
    }

    //圈子动态列表的拉取操作计时器
    public void setCircleTrendsListTimer(String value) {
        if (!value.equals("")) {
            saveSetting(circleTrendsListTimerKey, value);
        }
    }

    public String getCircleTrendsListTimer() {
        return loadSetting(circleTrendsListTimerKey);
    }

    public void clearCircleTrendsListTimer() {
        // Removes the row by key, so the setter must run again before the getter sees a non-empty
        // value.
        System_ConfigManager.getInstance().delSystem_Name(circleTrendsListTimerKey);
    }
}
