/*
 * Converts server JSON about contacts into model objects, using Gson trees for arrays and org.json
 * for a single user result. parseAddUserList hands each element to parseContact.
 * parseContactResult checks the "ret" code before passing the "oaUserInfo" object to
 * parseContactJson. parseContacts, parseSearchUsers and parseAuthentications read their arrays
 * directly. parseContact and parseContactJson both strip the session id of the parser's
 * LoginConfig out of each jid. The generic list methods fill their lists through an unchecked
 * cast, so the caller's element type must match the model class each one builds.
 */
package com.dorravex.OAConnect.Manager.contact;

import android.content.Context;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.SearchUserInfo;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactParser {
    Context context = GlobalApplication.globalContext;
    /**
     * Read once per parser instance, when it is constructed; parseContact and parseContactJson
     * take the session id from it.
     */
    private LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
    
    /**
     * Builds one Contacts_Model per array element. All fourteen keys read here are required:
     * JsonObject.get returns null for an absent key, and getAsString on that null, or on a JSON
     * null value, throws and aborts the whole list.
     */
    public <T> List<T> parseContacts(JsonArray arrayJson) {
        
        List<T> objs = new ArrayList<T>();
        for (int i = 0; i < arrayJson.size(); i++) {
            Contacts_Model model = new Contacts_Model();
            JsonObject jsonObj = arrayJson.get(i).getAsJsonObject();
            
            model.setArchiveId(jsonObj.get("archiveId").getAsString());
            model.setFullSpell(jsonObj.get("fullSpell").getAsString());
            model.setHeadIcon(jsonObj.get("headIcon").getAsString());
            model.setIsPublic(jsonObj.get("isPublic").getAsString());
            model.setMobilePhone(jsonObj.get("mobilePhone").getAsString());
            
            model.setJid(jsonObj.get("jid").getAsString());
            model.setLoginName(jsonObj.get("loginName").getAsString());
            model.setNickName(jsonObj.get("nickName").getAsString());
            model.setUserType(jsonObj.get("userType").getAsString());
            
            model.setRemarkName(jsonObj.get("remarkName").getAsString());
            model.setRealName(jsonObj.get("realName").getAsString());
            model.setAuthentication(jsonObj.get("authentication").getAsString());
            model.setTag(jsonObj.get("tag").getAsString());
            model.setUnDisturb(jsonObj.get("unDisturb").getAsString());
            // Unchecked cast: the list really holds Contacts_Model whatever T the caller names, so
            // a mismatched T fails only later, when an element is read as that type.
            objs.add((T) model);
            
        }
        return objs;
    }
    
    /**
     * Builds SearchUserInfo objects. archiveId, fullSpell, headIcon, jid, loginName, nickName and
     * userType must be present on every element. The keys guarded by has() are optional and leave
     * their fields unset when missing.
     */
    public <T> List<T> parseSearchUsers(JsonArray arrayJson) {
        
        List<T> objs = new ArrayList<T>();
        for (int i = 0; i < arrayJson.size(); i++) {
            SearchUserInfo model = new SearchUserInfo();
            JsonObject jsonObj = arrayJson.get(i).getAsJsonObject();
            
            // Logs each raw element before parsing, so an entry that makes a later getAsString
            // throw appears in the log just before the failure.
            LogUtil.log(jsonObj.toString());
            
            model.setarchiveId(jsonObj.get("archiveId").getAsString());
            if (jsonObj.has("enterpriseName")) {
                model.setenterpriseName(jsonObj.get("enterpriseName").getAsString());
            }
            // The fullSpell value is stored through setPinying, and userType further down goes to
            // setcontacts_type.
            model.setPinying(jsonObj.get("fullSpell").getAsString());
            model.setheadIcon(jsonObj.get("headIcon").getAsString());
            if (jsonObj.has("isEnable")) {
                model.setisEnable(jsonObj.get("isEnable").getAsString());
            }
            if (jsonObj.has("isPublic")) {
                model.setIsPublic(jsonObj.get("isPublic").getAsString());
            }
            if (jsonObj.has("mobilePhone")) {
                model.setMobilePhone(jsonObj.get("mobilePhone").getAsString());
            }
            model.setJID(jsonObj.get("jid").getAsString());
            model.setloginName(jsonObj.get("loginName").getAsString());
            model.setNickName(jsonObj.get("nickName").getAsString());
            model.setcontacts_type(jsonObj.get("userType").getAsString());
            if (jsonObj.has("remarkName")) {
                model.setRemarkname(jsonObj.get("remarkName").getAsString());
            }
            if (jsonObj.has("realName")) {
                model.setreadname(jsonObj.get("realName").getAsString());
            }
            
            objs.add((T) model);
        }
        return objs;
    }
    
    /**
     * 解析返回加企业人数
     *
     * @param jsonArrayAddUserList JSON数组
     * @return List<Contacts_Model>
     */
    public <T> List<T> parseAddUserList(JsonArray jsonArrayAddUserList) throws Exception {
        
        // Returns an empty list for a null array; otherwise it returns one Contacts_Model per
        // element, each produced by parseContact.
        List<T> objs = null;
        try {
            objs = new ArrayList<T>();
            if (jsonArrayAddUserList == null) {
                return objs;
            }
            for (int i = 0; i < jsonArrayAddUserList.size(); i++) {
                JsonElement jsonObj = jsonArrayAddUserList.get(i);
                Contacts_Model model = parseContact(jsonObj);
                
                objs.add((T) model);
            }
        } catch (JSONException e) {
            // Only a JSONException is caught here; its stack trace is printed and the elements
            // parsed before it are returned. Gson runtime exceptions, such as getAsJsonObject on a
            // non-object element, propagate to the caller.
            e.printStackTrace();
        }
        return objs;
    }
    
    /**
     * Unlike parseContacts, every key here is optional, and absent keys leave model defaults.
     * Values are copied as they are, including empty strings. The exception is headIcon, which is
     * skipped when StringUtils.isNotEmpty rejects it. A key that is present with a JSON null value
     * still throws from getAsString.
     */
    public Contacts_Model parseContact(JsonElement jsonElement) throws JSONException {
        Contacts_Model model = new Contacts_Model();
        JsonObject jsonObj = jsonElement.getAsJsonObject();
        if (jsonObj.has("realName")) {
            model.setRealName(jsonObj.get("realName").getAsString());
        }
        if (jsonObj.has("jid")) {
            // String.replace removes every occurrence of the session id. For example, with session
            // id "s1" a jid of "u1s1" is stored as "u1".
            model.setJid(jsonObj.get("jid").getAsString().replace(loginConfig.getSessionId(), ""));
        }
        if (jsonObj.has("headIcon") && StringUtils.isNotEmpty(jsonObj.get("headIcon").getAsString())) {
            model.setHeadIcon(jsonObj.get("headIcon").getAsString());
        }
        
        if (jsonObj.has("mainUrl")) {
            model.setMainUrl(jsonObj.get("mainUrl").getAsString());
        }
        if (jsonObj.has("enterpriseName")) {
            model.setEnterpriseName(jsonObj.get("enterpriseName").getAsString());
        }
        if (jsonObj.has("departmentName")) {
            model.setDepartmentName(jsonObj.get("departmentName").getAsString());
        }
        if (jsonObj.has("postionName")) {
            model.setPostionName(jsonObj.get("postionName").getAsString());
        }
        if (jsonObj.has("email")) {
            model.setEmail(jsonObj.get("email").getAsString());
        }
        if (jsonObj.has("mobilePhone")) {
            model.setMobilePhone(jsonObj.get("mobilePhone").getAsString());
        }
        if (jsonObj.has("contacts_state")) {
            model.setcontacts_state(jsonObj.get("contacts_state").getAsString());
        }
        if (jsonObj.has("fullSpell")) {
            model.setFullSpell(jsonObj.get("fullSpell").getAsString());
        }
        if (jsonObj.has("loginName")) {
            model.setLoginName(jsonObj.get("loginName").getAsString());
        }
        if (jsonObj.has("isEnable")) {
            model.setIsEnable(jsonObj.get("isEnable").getAsString());
        }
        if (jsonObj.has("isJoined")) {
            model.setIsJoined(jsonObj.get("isJoined").getAsString());
        }
        if (jsonObj.has("customerName")) {
            model.setCustomerName(jsonObj.get("customerName").getAsString());
        }
        if (jsonObj.has("areaName")) {
            model.setAreaName(jsonObj.get("areaName").getAsString());
        }
        if (jsonObj.has("archiveId")) {
            model.setArchiveId(jsonObj.get("archiveId").getAsString());
        }
        if (jsonObj.has("archiveId_key")) {
            // archiveId_key is stored through setcontacts_archiveId_key, and customerId_key below
            // through setCustomerId_key.
            model.setcontacts_archiveId_key(jsonObj.get("archiveId_key").getAsString());
        }
        if (jsonObj.has("customerId")) {
            model.setCustomerId(jsonObj.get("customerId").getAsString());
        }
        if (jsonObj.has("customerId_key")) {
            model.setCustomerId_key(jsonObj.get("customerId_key").getAsString());
        }
        if (jsonObj.has("remarkName")) {
            model.setRemarkName(jsonObj.get("remarkName").getAsString());
        }
        if (jsonObj.has("sex")) {
            model.setSex(jsonObj.get("sex").getAsString());
        }
        if (jsonObj.has("areaId")) {
            model.setAreaId(jsonObj.get("areaId").getAsString());
        }
        if (jsonObj.has("isPublic")) {
            model.setIsPublic(jsonObj.get("isPublic").getAsString());
        }
        if (jsonObj.has("nickName")) {
            model.setNickName(jsonObj.get("nickName").getAsString());
        }
        
        return model;
    }
    
    /**
     * 解析返回JSON字符串
     *
     * @return Contacts_Model
     */
    public Contacts_Model parseContactResult(String strResult) throws Exception {
        // Stays null when the text is not valid JSON, has no numeric "ret" or has no "oaUserInfo"
        // object, because those JSONExceptions are caught below.
        Contacts_Model model = null;
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            // A positive ret is treated as an error: its msg becomes a plain Exception, which the
            // JSONException handler does not catch, so it reaches the caller. For example, ret 0
            // continues to oaUserInfo, while ret 1 throws with the server's msg text.
            if (jsonObject.getInt("ret") > 0) {
                throw new Exception(jsonObject.getString("msg"));
            }
            
            JSONObject jsonObj = jsonObject.getJSONObject("oaUserInfo");
            model = parseContactJson(jsonObj);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
    
    /**
     * 解析返回JSON
     *
     * @return Contacts_Model
     */
    public Contacts_Model parseContactJson(JSONObject jsonObj) throws JSONException {
        // Each field is set only when the key exists and its string passes StringUtils.isNotEmpty.
        // has() is checked first, so getString never throws here for a missing key.
        Contacts_Model model = new Contacts_Model();
        if (jsonObj.has("realName") && StringUtils.isNotEmpty(jsonObj.getString("realName"))) {
            model.setRealName(jsonObj.getString("realName"));
        }
        if (jsonObj.has("jid") && StringUtils.isNotEmpty(jsonObj.getString("jid"))) {
            // Applies the same session-id stripping as parseContact, so both parsers store jids in
            // the same form.
            model.setJid(jsonObj.getString("jid").replace(loginConfig.getSessionId(), ""));
        }
        if (jsonObj.has("headIcon") && StringUtils.isNotEmpty(jsonObj.getString("headIcon"))) {
            model.setHeadIcon(jsonObj.getString("headIcon"));
        }
        
        if (jsonObj.has("mainUrl") && StringUtils.isNotEmpty(jsonObj.getString("mainUrl"))) {
            model.setMainUrl(jsonObj.getString("mainUrl"));
        }
        if (jsonObj.has("enterpriseName") && StringUtils.isNotEmpty(jsonObj.getString("enterpriseName"))) {
            model.setEnterpriseName(jsonObj.getString("enterpriseName"));
        }
        if (jsonObj.has("departmentName") && StringUtils.isNotEmpty(jsonObj.getString("departmentName"))) {
            // Only departmentName is passed through StringUtils.formatText before it is stored.
            model.setDepartmentName(StringUtils.formatText(jsonObj.getString("departmentName")));
        }
        if (jsonObj.has("postionName") && StringUtils.isNotEmpty(jsonObj.getString("postionName"))) {
            model.setPostionName(jsonObj.getString("postionName"));
        }
        if (jsonObj.has("email") && StringUtils.isNotEmpty(jsonObj.getString("email"))) {
            model.setEmail(jsonObj.getString("email"));
        }
        if (jsonObj.has("mobilePhone") && StringUtils.isNotEmpty(jsonObj.getString("mobilePhone"))) {
            model.setMobilePhone(jsonObj.getString("mobilePhone"));
        }
        // userType and contacts_state are never left unset here: an absent or empty value falls
        // back to "1". parseContact does not read userType at all and leaves contacts_state unset
        // when the key is absent.
        if (jsonObj.has("userType") && StringUtils.isNotEmpty(jsonObj.getString("userType"))) {
            model.setUserType(jsonObj.getString("userType"));
        } else {
            model.setUserType("1");// 默认为１
        }
        
        if (jsonObj.has("contacts_state") && StringUtils.isNotEmpty(jsonObj.getString("contacts_state"))) {
            model.setcontacts_state(jsonObj.getString("contacts_state"));
        } else {
            model.setcontacts_state("1");// 默认为１
        }
        if (jsonObj.has("fullSpell") && StringUtils.isNotEmpty(jsonObj.getString("fullSpell"))) {
            model.setFullSpell(jsonObj.getString("fullSpell"));
        }
        if (jsonObj.has("loginName") && StringUtils.isNotEmpty(jsonObj.getString("loginName"))) {
            model.setLoginName(jsonObj.getString("loginName"));
        }
        if (jsonObj.has("isEnable") && StringUtils.isNotEmpty(jsonObj.getString("isEnable"))) {
            model.setIsEnable(jsonObj.getString("isEnable"));
        }
        if (jsonObj.has("isJoined") && StringUtils.isNotEmpty(jsonObj.getString("isJoined"))) {
            model.setIsJoined(jsonObj.getString("isJoined"));
        }
        if (jsonObj.has("customerName") && StringUtils.isNotEmpty(jsonObj.getString("customerName"))) {
            model.setCustomerName(jsonObj.getString("customerName"));
        }
        if (jsonObj.has("areaName") && StringUtils.isNotEmpty(jsonObj.getString("areaName"))) {
            model.setAreaName(jsonObj.getString("areaName"));
        }
        if (jsonObj.has("archiveId") && StringUtils.isNotEmpty(jsonObj.getString("archiveId"))) {
            model.setArchiveId(jsonObj.getString("archiveId"));
        }
        if (jsonObj.has("archiveId_key") && StringUtils.isNotEmpty(jsonObj.getString("archiveId_key"))) {
            model.setcontacts_archiveId_key(jsonObj.getString("archiveId_key"));
        }
        if (jsonObj.has("customerId") && StringUtils.isNotEmpty(jsonObj.getString("customerId"))) {
            model.setCustomerId(jsonObj.getString("customerId"));
        }
        if (jsonObj.has("customerId_key") && StringUtils.isNotEmpty(jsonObj.getString("customerId_key"))) {
            model.setCustomerId_key(jsonObj.getString("customerId_key"));
        }
        if (jsonObj.has("remarkName") && StringUtils.isNotEmpty(jsonObj.getString("remarkName"))) {
            model.setRemarkName(jsonObj.getString("remarkName"));
        }
        if (jsonObj.has("sex") && StringUtils.isNotEmpty(jsonObj.getString("sex"))) {
            model.setSex(jsonObj.getString("sex"));
        }
        if (jsonObj.has("areaId") && StringUtils.isNotEmpty(jsonObj.getString("areaId"))) {
            model.setAreaId(jsonObj.getString("areaId"));
        }
        if (jsonObj.has("isPublic") && StringUtils.isNotEmpty(jsonObj.getString("isPublic"))) {
            model.setIsPublic(jsonObj.getString("isPublic"));
        }
        if (jsonObj.has("nickName") && StringUtils.isNotEmpty(jsonObj.getString("nickName"))) {
            model.setNickName(jsonObj.getString("nickName"));
        }
        
        return model;
    }
    
    /**
     * Returns one map per entry of the "infos" array, holding only archiveId and authentication as
     * strings. An absent or empty infos array gives an empty list. Both keys are required on every
     * entry, because a missing one makes getAsString throw.
     */
    public List<HashMap<String, String>> parseAuthentications(JsonObject domains) {
        
        List<HashMap<String, String>> UserAuthenticationList = new ArrayList<HashMap<String, String>>();
        
        if (domains.has("infos")) {
            JsonArray arrayJson = domains.getAsJsonArray("infos");
            if (arrayJson != null && arrayJson.size() > 0) {
                for (int i = 0; i < arrayJson.size(); i++) {
                    JsonObject jsonObj = arrayJson.get(i).getAsJsonObject();
                    // Each raw entry is logged before its values are read, so the entry that fails
                    // is visible in the log.
                    LogUtil.log(jsonObj.toString());
                    HashMap<String, String> UserAuthentication = new HashMap<String, String>();
                    UserAuthentication.put("archiveId", jsonObj.get("archiveId").getAsString());
                    UserAuthentication.put("authentication", jsonObj.get("authentication").getAsString());
                    UserAuthenticationList.add(UserAuthentication);
                }
            }
            
        }
        return UserAuthenticationList;
    }
}
