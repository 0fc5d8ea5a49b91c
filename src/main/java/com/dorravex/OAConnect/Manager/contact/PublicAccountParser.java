/*
 * Maps server JSON about public accounts into PublicAccountModel, SharePublicAccountModel and
 * publicAccountMenuModel objects, and builds the JSON text of a forwarded article message. Each
 * list method loops a JsonArray through one private mapper, because the account shapes use
 * different field names and required keys. parsePublicAccount and parseAccount also write to
 * storage: subscribed accounts get their menus replaced through PublicAccountMenuParser and
 * PublicAccountMenuDao, and account versions go to VersionDao under the key PublicAccountList plus
 * the account id. The shared instance keeps the login config and application context it was
 * created with.
 */
package com.dorravex.OAConnect.Manager.contact;

import android.content.Context;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountMenuDao;
import com.dorravex.OAConnect.Manager.dao.VersionDao;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.SharePublicAccountModel;
import com.dorravex.OAConnect.Model.Version_Model;
import com.dorravex.OAConnect.Model.publicAccountMenuModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.PublicAccount.PopMenuCommandEnum;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PublicAccountParser {
    /**
     * Created lazily by getInstance and reused after that.
     */
    static PublicAccountParser instance;
    LoginConfig loginConfig;
    Context context;

    public PublicAccountParser(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
        // The context comes from the application rather than from the caller; buildBottomMenus
        // needs it to read string resources.
        this.context = GlobalApplication.globalContext;
    }

    /**
     * The login config is loaded only on the first call; later calls return the same instance even
     * if the stored config has changed since.
     */
    public static PublicAccountParser getInstance() {
        if (instance == null) {
            instance = new PublicAccountParser(LoginConfigManager.loadLoginConfig());
        }
        return instance;
    }

    // 获取一条图文消息
    public String buildForwardingMessage(SharePublicAccountModel model) {
        // Produces {"type": "forwarding","data": {"title":..., "content": ..., "imgurl":...,
        // "url":...}}. With a null model all four values are empty strings; otherwise each value
        // goes through escapeJson.
        StringBuilder msg = new StringBuilder("");
        msg.append("{");
        msg.append("\"type\": \"forwarding\",");
        msg.append("\"data\": {");
        if (model != null) {
            // A null field inside a non-null model becomes the text null, because escapeJson uses
            // String.valueOf.
            msg.append("\"title\":\"" + escapeJson(model.gettitle()) + "\",");
        } else {
            msg.append("\"title\":\"" + "" + "\",");
        }
        if (model != null) {
            msg.append("\"content\": \"" + escapeJson(model.getcontent()) + "\",");
        } else {
            msg.append("\"content\": \"" + "" + "\",");
        }
        if (model != null) {
            msg.append("\"imgurl\":\"" + escapeJson(model.getimgurl()) + "\",");
        } else {
            msg.append("\"imgurl\":\"" + "" + "\",");
        }
        if (model != null) {
            msg.append("\"url\":\"" + escapeJson(model.geturl()) + "\"");
        } else {
            msg.append("\"url\":\"" + "" + "\"");
        }
        msg.append("}");
        msg.append("}");
        return msg.toString();
    }

    // 转义字符串中的JSON特殊字符
    private static String escapeJson(String value) {
        // String.valueOf turns a null argument into the four-character text null instead of
        // throwing.
        String text = String.valueOf(value);
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '"':
                    escaped.append("\\\"");
                    break;
                case '\\':
                    escaped.append("\\\\");
                    break;
                case '\n':
                    escaped.append("\\n");
                    break;
                case '\r':
                    escaped.append("\\r");
                    break;
                case '\t':
                    escaped.append("\\t");
                    break;
                default:
                    if (ch < 0x20) {
                        escaped.append(String.format("\\u%04x", (int) ch));
                    } else {
                        escaped.append(ch);
                    }
            }
        }
        return escaped.toString();
    }

    public SharePublicAccountModel parseShareModel(JsonObject jsonObj) {
        // All four keys are required; a missing key makes get return null and the call throws.
        SharePublicAccountModel model = new SharePublicAccountModel();
        model.setcontent(jsonObj.get("content").getAsString());
        model.setimgurl(jsonObj.get("imgurl").getAsString());
        model.settitle(jsonObj.get("title").getAsString());
        model.seturl(jsonObj.get("url").getAsString());
        return model;
    }

    public PublicAccountModel parsePublicAccount(JsonObject jsonObject, JsonArray array) {
        PublicAccountModel model = new PublicAccountModel();
        // Without accountId the model is returned empty and nothing is stored. With it, every key
        // read below without a has check is required, and isEnable, subscriptionFlag and isService
        // must be integer strings.
        if (jsonObject.has("accountId")) {
            model.setaccount_accountid(jsonObject.get("accountId").getAsString());
            model.setaccount_name(jsonObject.get("accountName").getAsString());
            model.setaccount_isEnable(Integer.parseInt(jsonObject.get("isEnable").getAsString()));
            model.setaccount_intro(jsonObject.get("accountIntro").getAsString());
            model.setaccount_manager(jsonObject.get("manager").getAsString());
            model.setaccount_state(Integer.parseInt(jsonObject.get("subscriptionFlag").getAsString()));
            model.setaccount_mainico(jsonObject.get("accountIcon").getAsString());
            // Both icon fields take accountIcon here, unlike parseAccount, which fills the head
            // icon from accountSmallIcon.
            model.setaccount_headICO(jsonObject.get("accountIcon").getAsString());
            model.setaccount_contact(jsonObject.get("contact").getAsString());
            model.setaccount_JID(jsonObject.get("accountJid").getAsString());
            model.setaccount_isforce(jsonObject.get("accountForce").getAsString());
            model.setaccount_type(jsonObject.get("accountType").getAsString());
            model.setaccount_adviseUrl(jsonObject.get("adviseUrl").getAsString());
            model.setaccount_messageUrl(jsonObject.get("messageUrl").getAsString());

            model.setAccount_isService(Integer.parseInt(jsonObject.get("isService").getAsString()));
            model.setAccount_serviceUrl(jsonObject.get("serviceUrl").getAsString());

            if (jsonObject.has("isCanFocus")) {
                //isCanFocus 是否可以关注
                model.setAccount_isCanFocus(jsonObject.get("isCanFocus").getAsString());
            }
            if (jsonObject.has("attachMenu")) {
                //attachMenu   是否显示公众号菜单
                model.setaccount_attachMenu(jsonObject.get("attachMenu").getAsString());
            }
            if (jsonObject.has("isHidden")) {
                //isHidden  是否可搜索
                model.setaccount_isHidden(jsonObject.get("isHidden").getAsString());
            }
            if (jsonObject.has("accountSpell")) {
                model.setaccount_py(jsonObject.get("accountSpell").getAsString());
            }

            // 如果公众号已经关注，则保存菜单列表到本地
            if (model.getaccount_state() == 1) {
                PublicAccountMenuParser menudal = new PublicAccountMenuParser(loginConfig, context);
                List<publicAccountMenuModel> menuModelList = menudal.parseMenuList(array, model.account_accountid);
                PublicAccountMenuDao.getInstance().replaceMenus(menuModelList, model.account_accountid);
            }
            if (jsonObject.has("accountVersion")) {
                if (model.getaccount_state() == 1) {
                    String strVersionNumber = jsonObject.get("accountVersion").getAsString();
                    // An empty version is stored as -1; any other non-numeric text throws.
                    if (strVersionNumber.equals(""))
                        strVersionNumber = "-1";

                    int version_number = Integer.parseInt(strVersionNumber);
                    // The version is saved only for accounts whose subscriptionFlag is 1.
                    saveVersion("PublicAccountList" + model.getaccount_accountid(), version_number);
                }

            }
        }
        return model;
    }

    public <T> List<T> parsePublicAccountList(JsonArray jsonArrayAttentionAccountList) {
        List<T> objs = null;
        try {
            objs = new ArrayList<T>();
            // A null array gives an empty list, not null.
            if (jsonArrayAttentionAccountList == null) {
                return objs;
            }
            for (int i = 0; i < jsonArrayAttentionAccountList.size(); i++) {
                JsonObject jsonObj = jsonArrayAttentionAccountList.get(i).getAsJsonObject();
                PublicAccountModel model = new PublicAccountModel();
                model = parseAccount(jsonObj);
                objs.add((T) model);
            }
        } catch (JSONException e) {
            AppLog.logException(this, e);
        }
        return objs;

    }

    public <T> List<T> parseServicePublicAccountList(JsonArray jsonArrayAttentionAccountList, int isServer) {
        List<T> objs = null;
        try {
            objs = new ArrayList<T>();
            if (jsonArrayAttentionAccountList == null) {
                return objs;
            }
            for (int i = 0; i < jsonArrayAttentionAccountList.size(); i++) {
                JsonObject jsonObj = jsonArrayAttentionAccountList.get(i).getAsJsonObject();
                PublicAccountModel model = new PublicAccountModel();
                model = parseAccount(jsonObj);
                // parseAccount never reads isService, so this argument sets the value for every
                // account in the list.
                model.setAccount_isService(isServer);
                objs.add((T) model);
            }
        } catch (JSONException e) {
            AppLog.logException(this, e);
        }
        return objs;

    }

    // 解析公众号列表（含关注数）
    public <T> List<T> parseAccountList(JsonArray jsonArrayAttentionAccountList) {
        List<T> objs = null;
        try {
            objs = new ArrayList<T>();
            if (jsonArrayAttentionAccountList == null) {
                return objs;
            }
            for (int i = 0; i < jsonArrayAttentionAccountList.size(); i++) {
                JsonObject jsonObj = jsonArrayAttentionAccountList.get(i).getAsJsonObject();
                PublicAccountModel model = new PublicAccountModel();
                // parseAttentionAccount requires every key it reads, including attentionCount, so
                // one incomplete element ends the whole call with an exception.
                model = parseAttentionAccount(jsonObj);
                objs.add((T) model);
            }
        } catch (JSONException e) {
            AppLog.logException(this, e);
        }
        return objs;

    }

    /********************************
     * PRIVATE 私有
     *********************************/

    // 更新版本
    private void saveVersion(String versionType, long version_number) {
        Version_Model Version_model = new Version_Model();
        // The prefix in ServerConfig.imBaseUrl is removed from the name, so names built with or
        // without it map to the same record. Names such as PublicAccountList plus an id change
        // only if they contain that prefix.
        Version_model.version_name = versionType.replace(ServerConfig.imBaseUrl, "");
        Version_model.version_number = version_number;
        VersionDao.getInstance().save(Version_model);
    }

    // 获取list版本,-1则表示没有缓存，否则就有key记录的value版本
    private String getVersionNumber(String versionType) {
        // The version is returned as text. "-1" means there is no stored record, and it is also
        // returned when the lookup throws.
        String versionId = "-1";
        try {
            Version_Model Version_model = VersionDao.getInstance().findLatestByName(versionType);
            if (Version_model == null) {
                versionId = "-1";
            } else {
                versionId = Version_model.getversion_number() + "";
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return versionId;
    }

    //底部菜单过来 把字符串转换成对象
    public List<publicAccountMenuModel> buildBottomMenus(String bottomMenus, String accountid) {
        // Each comma-separated token becomes one model: "1" is forward, "2" is share and "3" is
        // copy, with menu ids "-1", "-2" and "-3". Any other token, including " 2" with a leading
        // space, still adds a model with all fields left at their defaults. For example, "1,3"
        // yields forward then copy. String.split drops trailing empty tokens, so "1,2," yields two
        // models, while an empty string yields one blank model.
        String[] menulist = bottomMenus.split(",");
        List<publicAccountMenuModel> menuModelList = new ArrayList<>();
        for (String menu : menulist) {
            publicAccountMenuModel model = new publicAccountMenuModel();
            if (menu.equals("1")) {
                model.menu_accountid = accountid;
                model.menu_command_name = PopMenuCommandEnum.forward.toString();
                model.menu_command_value = PopMenuCommandEnum.forward.toString();
                // Icon is stored as the drawable's resource id in a numeric string.
                model.menu_ico = String.valueOf(R.drawable.ic_menu_fsgpy);
                model.menu_isenable = 1;
                // All built-in entries use level 3 and order 1, so they stay in token order.
                model.menu_level = 3;
                // Reads the label from the app resources through the context captured at
                // construction.
                model.menu_name = context.getResources().getString(R.string.top_menu_fsgpy);
                model.menu_notes = "";
                model.menu_orders = 1;
                model.menu_menuid = "-1";
            }
            if (menu.equals("2")) {
                model.menu_accountid = accountid;
                model.menu_command_name = PopMenuCommandEnum.share.toString();
                model.menu_command_value = PopMenuCommandEnum.share.toString();
                model.menu_ico = String.valueOf(R.drawable.ic_menu_fx);
                model.menu_isenable = 1;
                model.menu_level = 3;
                model.menu_name = context.getResources().getString(R.string.top_menu_fx);
                model.menu_notes = "";
                model.menu_orders = 1;
                model.menu_menuid = "-2";
            }
            if (menu.equals("3")) {
                model.menu_accountid = accountid;
                model.menu_command_name = PopMenuCommandEnum.copy.toString();
                model.menu_command_value = PopMenuCommandEnum.copy.toString();
                model.menu_ico = String.valueOf(R.drawable.ic_menu_fzlj);
                model.menu_isenable = 1;
                model.menu_level = 3;
                model.menu_name = context.getResources().getString(R.string.top_menu_fzlj);
                model.menu_notes = "";
                model.menu_orders = 1;
                model.menu_menuid = "-3";
            }
            menuModelList.add(model);
        }
        return menuModelList;
    }

    public PublicAccountModel parseAccount(JsonObject jsonObj) throws JSONException {
        PublicAccountModel model = new PublicAccountModel();
        // accountId is the only required key here; the other fields are copied only when present.
        model.setaccount_accountid(jsonObj.get("accountId").getAsString());
        if (jsonObj.has("accountName")) {
            model.setaccount_name(jsonObj.get("accountName").getAsString());
        }
        if (jsonObj.has("accountSmallIcon")) {
            model.setaccount_headICO(jsonObj.get("accountSmallIcon").getAsString());
        }
        if (jsonObj.has("accountIcon")) {
            model.setaccount_mainico(jsonObj.get("accountIcon").getAsString());
        }
        if (jsonObj.has("manager")) {
            model.setaccount_manager(jsonObj.get("manager").getAsString());
        }
        if (jsonObj.has("contact")) {
            model.setaccount_contact(jsonObj.get("contact").getAsString());
        }
        if (jsonObj.has("accountType")) {
            model.setaccount_type(jsonObj.get("accountType").getAsString());
        }
        if (jsonObj.has("accountIntro")) {
            model.setaccount_intro(jsonObj.get("accountIntro").getAsString());
        }
        if (jsonObj.has("accountForce")) {
            model.setaccount_isforce(jsonObj.get("accountForce").getAsString());
        }
        if (jsonObj.has("accountJid")) {
            model.setaccount_JID(jsonObj.get("accountJid").getAsString());
        }
        if (jsonObj.has("isEnable")) {
            model.setaccount_isEnable(Integer.parseInt(jsonObj.get("isEnable").getAsString()));
        }
        if (jsonObj.has("createTime")) {
            // createTime must be a whole number in string form and is parsed as a long.
            model.setaccount_createDate(Long.parseLong(jsonObj.get("createTime").getAsString()));
        }

        if (jsonObj.has("serviceUrl")) {
            model.setAccount_serviceUrl(jsonObj.get("serviceUrl").getAsString());
        }
        if (jsonObj.has("adviseUrl")) {
            model.setaccount_adviseUrl(jsonObj.get("adviseUrl").getAsString());
        }
        if (jsonObj.has("messageUrl")) {
            model.setaccount_messageUrl(jsonObj.get("messageUrl").getAsString());
        }
        if (jsonObj.has("isHidden")) {
            //isHidden  是否可搜索
            model.setaccount_isHidden(jsonObj.get("isHidden").getAsString());
        }
        if (jsonObj.has("accountSpell")) {
            model.setaccount_py(jsonObj.get("accountSpell").getAsString());
        }

        if (jsonObj.has("attachMenu")) {
            //attachMenu   是否显示公众号菜单
            model.setaccount_attachMenu(jsonObj.get("attachMenu").getAsString());
        }

        if (jsonObj.has("subscriptionFlag")) {
            model.setaccount_state(Integer.parseInt(jsonObj.get("subscriptionFlag").getAsString()));
        }

        // The version is saved only when both forceTime and accountVersion are present, whatever
        // the subscription state, unlike in parsePublicAccount.
        if (jsonObj.has("forceTime") && jsonObj.has("accountVersion")) {

            String strVersionNumber = jsonObj.get("accountVersion").getAsString();
            if (strVersionNumber.equals(""))
                strVersionNumber = "-1";

            int version_number = Integer.parseInt(strVersionNumber);
            saveVersion("PublicAccountList" + model.getaccount_accountid(), version_number);
        }
        return model;
    }

    private PublicAccountModel parseAttentionAccount(JsonObject jsonObj) throws JSONException {
        PublicAccountModel model = new PublicAccountModel();
        // Every key is read without a has check, so all ten must be present.
        model.setaccount_isforce(jsonObj.get("accountForce").getAsString());
        model.setaccount_mainico(jsonObj.get("accountIcon").getAsString());
        model.setaccount_accountid(jsonObj.get("accountId").getAsString());
        model.setaccount_intro(jsonObj.get("accountIntro").getAsString());
        model.setaccount_JID(jsonObj.get("accountJid").getAsString());
        model.setaccount_name(jsonObj.get("accountName").getAsString());
        model.setaccount_headICO(jsonObj.get("accountSmallIcon").getAsString());
        model.setaccount_type(jsonObj.get("accountType").getAsString());
        model.setAccount_attentionCount(jsonObj.get("attentionCount").getAsString());
        model.setaccount_state(Integer.parseInt(jsonObj.get("subscriptionFlag").getAsString()));
        return model;
    }

    private PublicAccountModel parseSummaryAccount(JsonObject jsonObj) throws JSONException {
        PublicAccountModel model = new PublicAccountModel();
        // The summary shape uses its own keys: icon, summary and name map onto the main icon,
        // intro and name.
        model.setaccount_mainico(jsonObj.get("icon").getAsString());
        model.setaccount_accountid(jsonObj.get("accountId").getAsString());
        model.setaccount_intro(jsonObj.get("summary").getAsString());
        model.setaccount_name(jsonObj.get("name").getAsString());
        return model;
    }

    public <T> List<T> parseSummaryAccountList(JsonArray jsonArrayAttentionAccountList) {
        List<T> objs = null;
        try {
            objs = new ArrayList<T>();
            if (jsonArrayAttentionAccountList == null) {
                return objs;
            }
            // Same loop and error handling as parsePublicAccountList, but each element goes
            // through the summary mapper.
            for (int i = 0; i < jsonArrayAttentionAccountList.size(); i++) {
                JsonObject jsonObj = jsonArrayAttentionAccountList.get(i).getAsJsonObject();
                PublicAccountModel model = new PublicAccountModel();
                model = parseSummaryAccount(jsonObj);
                objs.add((T) model);
            }
        } catch (JSONException e) {
            AppLog.logException(this, e);
        }
        return objs;
    }

}
