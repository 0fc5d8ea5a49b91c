/*
 * Turns a public account's menu JSON into flat publicAccountMenuModel rows and hands them to
 * PublicAccountMenuDao. parseMenuList walks each top-level menu and its optional subMenuList,
 * linking every child to its parent's menu id and level, while parseMenu maps a single JSON object
 * onto a model. parseAndSaveMenus takes a raw JSON string, reads the account id and menu array,
 * builds the rows with parseMenuList, then replaces the account's stored menus.
 */
package com.dorravex.OAConnect.Manager.contact;

import android.content.Context;

import com.dorravex.OAConnect.Manager.dao.PublicAccountMenuDao;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.publicAccountMenuModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class PublicAccountMenuParser {
    LoginConfig loginConfig;
    Context context;

    public PublicAccountMenuParser(LoginConfig loginconfig, Context ctx) {
        this.loginConfig = loginconfig;
        this.context = ctx;
    }

    /**
     * Returns a flat list in which each parent comes after its own children. For example, a
     * top-level menu "10" with two sub-menus yields child, child, parent, and the children carry
     * menufid "10" and level 2 unless their JSON sets menuLevel. A parsing error stops the loop
     * but keeps the rows already added, so a partial list can be returned.
     */
    public <T> List<T> parseMenuList(JsonArray jsonArray, String accountid) {
        List<T> objs = null;
        try {
            objs = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jsonObj = jsonArray.get(i).getAsJsonObject();
                publicAccountMenuModel model = new publicAccountMenuModel();
                // Top-level menus get an empty parent id and level 1; the model created just above
                // is replaced by this result.
                model = parseMenu(jsonObj, accountid, "", 1);
                if (jsonObj.has("subMenuList")) {
                    JsonArray childMenuList = jsonObj.getAsJsonArray("subMenuList");
                    for (int r = 0; r < childMenuList.size(); r++) {
                        JsonObject childJsonObj = childMenuList.get(r).getAsJsonObject();
                        publicAccountMenuModel childModel = parseMenu(childJsonObj, accountid, model.getmenu_menuid(),
                                model.getmenu_level() + 1);
                        objs.add((T) childModel);
                    }
                }
                objs.add((T) model);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 判断是否已经插入
            if (objs != null && objs.size() > 0) {
                // A null accountid throws here and is caught below, which skips the delete while
                // still returning the parsed list.
                if (!accountid.equals("")) {
                    // Deletes the account's stored level-1 menu rows; the deleted-row count is
                    // discarded, so this has no effect on what is returned.
                    PublicAccountMenuDao.getInstance().deleteByAccountLevel(accountid, "1");
                }
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return objs;
    }

    // 解析单个菜单，未给出menuLevel时使用传入的级别
    private publicAccountMenuModel parseMenu(JsonObject jsonObj, String accountid, String menufid, int level) {
        publicAccountMenuModel model = new publicAccountMenuModel();
        // menuId is required: without it get returns null and this call throws, which
        // parseMenuList catches.
        model.setmenu_menuid(jsonObj.get("menuId").getAsString());
        model.setmenu_menufid(menufid);
        model.setmenu_accountid(accountid);
        if (jsonObj.has("menuName"))
            model.setmenu_name(jsonObj.get("menuName").getAsString());
        if (jsonObj.has("menuType"))
            model.setmenu_type(jsonObj.get("menuType").getAsString());
        if (jsonObj.has("commandName"))
            model.setmenu_command_name(jsonObj.get("commandName").getAsString());
        if (jsonObj.has("commandValue"))
            model.setmenu_command_value(jsonObj.get("commandValue").getAsString());
        if (jsonObj.has("menuNotes"))
            model.setmenu_notes(jsonObj.get("menuNotes").getAsString());
        if (jsonObj.has("menuOrders"))
            model.setmenu_orders(Integer.parseInt(jsonObj.get("menuOrders").getAsString()));
        if (jsonObj.has("isEnable"))
            model.setmenu_isenable(Integer.parseInt(jsonObj.get("isEnable").getAsString()));
        if (jsonObj.has("menuLevel"))
            model.setmenu_level(Integer.parseInt(jsonObj.get("menuLevel").getAsString()));
        else
            model.setmenu_level(level);

        return model;
    }

    public void parseAndSaveMenus(String jsonData) {
        JsonParser parser = new JsonParser();
        // The cast requires a JSON object at the top level; accountId is required, and the array
        // key is the lowercase menulist.
        JsonObject parserObject = (JsonObject) parser.parse(jsonData);
        String accountid = parserObject.get("accountId").getAsString();
        JsonArray menuJsonArray = parserObject.getAsJsonArray("menulist");

        // parseMenuList has already deleted the account's level-1 rows by the time
        // replaceMenusForAccount runs.
        List<publicAccountMenuModel> menuList = parseMenuList(menuJsonArray, accountid);
        PublicAccountMenuDao.getInstance().replaceMenusForAccount(accountid, menuList);
    }

}
