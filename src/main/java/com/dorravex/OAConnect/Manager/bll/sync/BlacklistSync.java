/*
 * Applies blacklist changes from a sync payload. Each public method parses a Gson array into
 * BlacklistModel entries and hands the whole list to BlacklistDao in one call. It reports success
 * as a boolean instead of throwing. The class is reached through a lazily created shared instance
 * and keeps no other state.
 */
package com.dorravex.OAConnect.Manager.bll.sync;

import com.dorravex.OAConnect.Manager.contact.BlacklistParser;
import com.dorravex.OAConnect.Manager.dao.BlacklistDao;
import com.dorravex.OAConnect.Model.BlacklistModel;
import com.dorravex.OAConnect.Util.LogUtil;
import com.google.gson.JsonArray;

import java.util.List;

public class BlacklistSync {
    static BlacklistSync instance;

    public static BlacklistSync getInstance() {
        if (instance == null) {
            instance = new BlacklistSync();
        }
        return instance;
    }

    /**
     * Any exception is printed and turned into false, including the one a null array raises at
     * toString in the log line, so callers can carry on with their other sync steps.
     */
    public boolean addBlacklist(JsonArray jsonArrayAddBlackList) {
        boolean result;
        try {
            LogUtil.info("jsonArrayAddBlackList:" + jsonArrayAddBlackList.toString());
            List<BlacklistModel> BlackListDataList = BlacklistParser.getInstance().parseList(jsonArrayAddBlackList);
            BlacklistDao.getInstance().replaceAll(BlackListDataList);
            result = true;
        } catch (Exception ext) {
            ext.printStackTrace();
            result = false;
        }
        return result;
    }


    public boolean deleteBlacklist(JsonArray jsonArrayDelBlackList) {
        boolean result;
        try {
            LogUtil.info("jsonArrayDelBlackList:" + jsonArrayDelBlackList.toString());
            List<BlacklistModel> BlackListDataList = BlacklistParser.getInstance().parseList(jsonArrayDelBlackList);
            BlacklistDao.getInstance().deleteAll(BlackListDataList);
            result = true;
        } catch (Exception ext) {
            ext.printStackTrace();
            result = false;
        }
        return result;
    }
}
