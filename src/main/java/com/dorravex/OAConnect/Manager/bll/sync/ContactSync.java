/*
 * Applies contact additions and deletions from a sync payload. A fresh ContactParser turns the
 * Gson array into Contacts_Model entries, and ContactsManager inserts or deletes them as one
 * batch. Both methods catch every exception and return false, so a bad array does not stop the
 * caller's remaining sync steps.
 */
package com.dorravex.OAConnect.Manager.bll.sync;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Manager.contact.ContactParser;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.google.gson.JsonArray;

import java.util.List;

public class ContactSync {
    static ContactSync instance;

    public static ContactSync getInstance() {
        if (instance == null) {
            instance = new ContactSync();
        }
        return instance;
    }

    public LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();

    public boolean addContacts( JsonArray jsonArrayAddUserList) {
        boolean result;
        try {
            AppLog.debug(this,"--------------addUserList----start----");
            // A new parser is created on each call rather than shared, so no parser state carries
            // over between batches.
            ContactParser dal =new ContactParser();
            List<Contacts_Model> ModelList = dal.parseAddUserList(jsonArrayAddUserList);
            ContactsManager.getInstance().batchInsertContacts(ModelList);
            AppLog.debug(this,"--------------addUserList----end----");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.debug(this,"--------------addUserList--------EX:"+e.toString()+"-------");
            result = false;
        }
        return result;
    }


    public boolean deleteContacts(JsonArray jsonArrayDelUserList) {
        boolean result;
        try {
            ContactParser dal =new ContactParser();
            // Deletion parses with the same parseAddUserList method as addition, so both arrays
            // are read with one entry format.
            List<Contacts_Model> ModelList = dal.parseAddUserList(jsonArrayDelUserList);
            ContactsManager.getInstance().batchDelete(ModelList);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
