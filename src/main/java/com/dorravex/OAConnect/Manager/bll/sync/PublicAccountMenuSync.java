/*
 * Replaces or removes stored menus for the public accounts named in a sync payload. Each array
 * element is a JSON object whose accountId selects the account. The add methods parse its menulist
 * with PublicAccountMenuParser and replace all stored menus for that account, while the delete
 * methods remove every menu row of the account. A null or empty array does nothing. Nothing here
 * catches exceptions, so a malformed element propagates to the caller.
 */
package com.dorravex.OAConnect.Manager.bll.sync;

import com.dorravex.OAConnect.Manager.contact.PublicAccountMenuParser;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountMenuDao;
import com.dorravex.OAConnect.Model.publicAccountMenuModel;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class PublicAccountMenuSync {
    private static PublicAccountMenuSync instance;
    public static PublicAccountMenuSync getInstance(){
        if(instance==null){
            instance=new PublicAccountMenuSync();
        }
        return instance;
    }

    public void addAttentionMenus(JsonArray jsonArrayAddAttentionAccountList){
        if(jsonArrayAddAttentionAccountList!=null&&jsonArrayAddAttentionAccountList.size()>0){
            // The parser is built once per call, with a freshly loaded login configuration and the
            // global application context, and is then reused for every element.
            PublicAccountMenuParser dal=new PublicAccountMenuParser(LoginConfigManager.loadLoginConfig(), GlobalApplication.globalContext);
            for(int i=0;i<jsonArrayAddAttentionAccountList.size();i++){
                JsonObject jsonObj=jsonArrayAddAttentionAccountList.get(i).getAsJsonObject();
                // An element without accountId fails here, which stops the loop and leaves the
                // earlier elements already applied.
                String accountid=jsonObj.get("accountId").getAsString();
                // Here menulist is read unconditionally; Gson returns null for a missing member,
                // and that value is passed straight to the parser.
                JsonArray jsonArrayAddAttentionAccountMenuList=jsonObj.getAsJsonArray("menulist");
                List<publicAccountMenuModel> menuList=dal.parseMenuList(jsonArrayAddAttentionAccountMenuList, accountid);
                PublicAccountMenuDao.getInstance().replaceMenusForAccount(accountid, menuList);
            }
        }
    }

    public void deleteAttentionMenus(JsonArray jsonArrayDelAttentionAccountList){
        if(jsonArrayDelAttentionAccountList!=null&&jsonArrayDelAttentionAccountList.size()>0){
            for(int i=0;i<jsonArrayDelAttentionAccountList.size();i++) {
                // Only accountId is read from each element; any other fields in the deletion array
                // are ignored.
                String accountid = jsonArrayDelAttentionAccountList.get(i).getAsJsonObject().get("accountId").getAsString();
                PublicAccountMenuDao.getInstance().deleteByAccount(accountid);
            }
        }
    }

    public void addServiceMenus(JsonArray jsonArrayaddServiceList){
        if(jsonArrayaddServiceList!=null&&jsonArrayaddServiceList.size()>0){
            PublicAccountMenuParser dal=new PublicAccountMenuParser(LoginConfigManager.loadLoginConfig(), GlobalApplication.globalContext);
            for(int i=0;i<jsonArrayaddServiceList.size();i++){
                JsonObject jsonObj=jsonArrayaddServiceList.get(i).getAsJsonObject();
                String accountid=jsonObj.get("accountId").getAsString();
                // Service accounts without a menulist are skipped, so their stored menus are left
                // unchanged rather than cleared.
                if (jsonObj.has("menulist")) {
                    JsonArray jsonArrayAddAttentionAccountMenuList = jsonObj.getAsJsonArray("menulist");
                    List<publicAccountMenuModel> menuList = dal.parseMenuList(jsonArrayAddAttentionAccountMenuList, accountid);
                    PublicAccountMenuDao.getInstance().replaceMenusForAccount(accountid, menuList);
                }

            }
        }
    }

    public void deleteServiceMenus(JsonArray jsonArrayDelServiceList){
        if(jsonArrayDelServiceList!=null&&jsonArrayDelServiceList.size()>0){
            for(int i=0;i<jsonArrayDelServiceList.size();i++) {
                String accountid = jsonArrayDelServiceList.get(i).getAsJsonObject().get("accountId").getAsString();
                PublicAccountMenuDao.getInstance().deleteByAccount(accountid);
            }
        }
    }
}
