/*
 * Keeps the local public account tables in step with a sync payload. Each method parses a Gson
 * array with PublicAccountParser, built from the login configuration loaded when the shared
 * instance was created. It then calls one PublicAccountDal operation: a state update, replacement
 * of the attention list, deletion or hiding. Deleting attention accounts also removes their chat
 * list entries through ChatMessageListManager. Every method catches exceptions and returns false,
 * so one failing step does not abort the caller's sequence.
 */
package com.dorravex.OAConnect.Manager.bll.sync;

import com.dorravex.OAConnect.Manager.contact.PublicAccountParser;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.google.gson.JsonArray;

import java.util.List;

public class PublicAccountListSync {

    static PublicAccountListSync instance;

    public static PublicAccountListSync getInstance() {
        if (instance == null) {
            instance = new PublicAccountListSync();
        }
        return instance;
    }

    public LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();

    /**
     * The result starts true and is cleared only by an exception, so success does not depend on
     * anything updateStates reports.
     */
    public boolean addAttentionAccounts(JsonArray jsonArrayAddAttentionAccountList) {
        boolean result = true;
        try {
            List<PublicAccountModel> ModelList = new PublicAccountParser(loginConfig).parseServicePublicAccountList(jsonArrayAddAttentionAccountList, 0);
            // For accounts already stored locally, the saved order is copied onto the parsed model
            // before updateStates writes it, so an update keeps the account's existing position.
            // New accounts keep whatever order the parser set.
            for (PublicAccountModel account : ModelList) {
                if (PublicAccountDal.getInstance().hasAccount(account.getaccount_accountid())) {
                    account.setaccount_order(PublicAccountDal.getInstance().getByAccountId(account.getaccount_accountid()).getaccount_order());
                }
            }
            PublicAccountDal.getInstance().updateStates(ModelList, 1);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public boolean addServiceAccounts(JsonArray jsonArrayAddServerList) {
        boolean result;
        try {
            List<PublicAccountModel> ModelList = new PublicAccountParser(loginConfig).parseServicePublicAccountList(jsonArrayAddServerList, 1);
            // Unlike the attention path, the result here is whatever replaceAttentionList returns,
            // and syncPublicAccounts posts its update event only when this is true.
            result = PublicAccountDal.getInstance().replaceAttentionList(ModelList, 1);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public boolean deleteAttentionAccounts(JsonArray jsonArrayDelAttentionAccountList) {
        boolean result;
        try {
            PublicAccountParser dal = new PublicAccountParser(loginConfig);
            List<PublicAccountModel> ModelList = dal.parsePublicAccountList(jsonArrayDelAttentionAccountList);
            PublicAccountDal.getInstance().deleteAttentionList(ModelList);

            // The same parsed list is used to drop the removed accounts' chat list entries.
            // Service-account deletion below has no such step.
            ChatMessageListManager.getInstance().deleteForPublicAccounts(ModelList);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public boolean deleteServiceAccounts(JsonArray jsonArrayDelServerList) {
        boolean result;
        try {
            PublicAccountParser dal = new PublicAccountParser(loginConfig);
            List<PublicAccountModel> ModelList = dal.parsePublicAccountList(jsonArrayDelServerList);
            PublicAccountDal.getInstance().deleteAttentionList(ModelList);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public boolean hideAccounts(JsonArray jsonArrayhiddenAccountList) {
        boolean result;
        try {
            PublicAccountParser dal = new PublicAccountParser(loginConfig);
            List<PublicAccountModel> ModelList = dal.parsePublicAccountList(jsonArrayhiddenAccountList);
            PublicAccountDal.getInstance().hideAttentionList(ModelList);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
