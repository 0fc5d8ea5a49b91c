/*
 * Builds the Gson attrs objects sent to create, update or delete an organization, and reads server
 * replies back into organization and member models. The create and update builders split members
 * the same way: those with an archiveId are sent by id under type "user", and the rest by name and
 * phone under type "createUser". The parse methods copy only keys that are present, so absent
 * fields keep their earlier values. getInstance hands out one shared instance, which holds no
 * state.
 */
package com.dorravex.OAConnect.UI.organize.helper;

import android.text.TextUtils;

import com.dorravex.OAConnect.Model.organize.OrganizeMemberModel;
import com.dorravex.OAConnect.Model.organize.OrganizeModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class OrganizeRequestBuilder {
    private static OrganizeRequestBuilder instance = null;

    /**
     * Created on first call and reused afterwards.
     */
    public static OrganizeRequestBuilder getInstance() {
        if (instance == null) {
            instance = new OrganizeRequestBuilder();
        }
        return instance;
    }

    /**
     * 创建组织请求
     */
    public JsonObject buildCreateAttrs(OrganizeModel organizeModel, ArrayList<OrganizeMemberModel> listData) {
        // Gson writes a null field, such as headIcon before any upload, as JSON null rather than
        // leaving the key out.
        JsonObject attrsObject = new JsonObject();
        attrsObject.addProperty("title", organizeModel.title);
        attrsObject.addProperty("headIcon", organizeModel.headIcon);
        attrsObject.addProperty("industry", organizeModel.industry);
        attrsObject.addProperty("province", organizeModel.province);
        attrsObject.addProperty("city", organizeModel.city);
        attrsObject.addProperty("country", organizeModel.country);

        // members always holds two entries, user then createUser, even when a data array is empty.
        // Example: A (archiveId a1) and B (no id, name B, phone p) give
        // [{type:user,data:[a1]},{type:createUser,data:[{name:B,phone:p}]}].
        JsonArray members = new JsonArray();
        JsonObject userObj = new JsonObject();
        userObj.addProperty("type", "user");
        JsonArray archiveIdArray = new JsonArray();
        for (int i = 0; i < listData.size(); i++) {
            if (!TextUtils.isEmpty(listData.get(i).archiveId)) {
                archiveIdArray.add(listData.get(i).archiveId);
            }
        }
        userObj.add("data", archiveIdArray);
        members.add(userObj);

        JsonObject createUserObj = new JsonObject();
        createUserObj.addProperty("type", "createUser");
        JsonArray nameArray = new JsonArray();
        for (int i = 0; i < listData.size(); i++) {
            if (TextUtils.isEmpty(listData.get(i).archiveId)) {
                JsonObject nameObj = new JsonObject();
                nameObj.addProperty("name", listData.get(i).name);
                nameObj.addProperty("phone", listData.get(i).getPhone());
                nameArray.add(nameObj);
            }
        }
        createUserObj.add("data", nameArray);
        members.add(createUserObj);
        attrsObject.add("members", members);
        return attrsObject;
    }

    /**
     * 修改组织请求：已注册成员按 archiveId，未注册成员按姓名和手机号
     */
    public JsonObject buildUpdateAttrs(String oid, OrganizeModel organizeModel, ArrayList<OrganizeMemberModel> listData){
        // Splits members as create does, but sends only oid, title and headIcon for the
        // organization itself.
        JsonObject attrsObject = new JsonObject();
        attrsObject.addProperty("oid", oid);
        attrsObject.addProperty("title", organizeModel.title);
        attrsObject.addProperty("headIcon", organizeModel.headIcon);

        JsonArray members = new JsonArray();
        JsonObject userObj = new JsonObject();
        userObj.addProperty("type", "user");
        JsonArray archiveIdArray = new JsonArray();
        for (int i = 0; i < listData.size(); i++) {
            if (!TextUtils.isEmpty(listData.get(i).archiveId)) {
                archiveIdArray.add(listData.get(i).archiveId);
            }
        }
        userObj.add("data", archiveIdArray);
        members.add(userObj);

        JsonObject createUserObj = new JsonObject();
        createUserObj.addProperty("type", "createUser");
        JsonArray nameArray = new JsonArray();
        for (int i = 0; i < listData.size(); i++) {
            if (TextUtils.isEmpty(listData.get(i).archiveId)) {
                JsonObject nameObj = new JsonObject();
                nameObj.addProperty("name", listData.get(i).name);
                nameObj.addProperty("phone", listData.get(i).getPhone());
                nameArray.add(nameObj);
            }
        }
        createUserObj.add("data", nameArray);
        members.add(createUserObj);
        attrsObject.add("members", members);
        return attrsObject;
    }

    /**
     * Puts the admin first, flagged isAdmin, then each infos entry in order; every infos element
     * must be a JSON object. If both keys are missing the list is empty.
     */
    public ArrayList<OrganizeMemberModel> parseMembers(JsonObject domains) {
        ArrayList<OrganizeMemberModel> listModel = new ArrayList<>();
        if (domains.has("admin")) {
            JsonObject admin = domains.getAsJsonObject("admin");
            OrganizeMemberModel model = new OrganizeMemberModel();
            if (admin.has("archiveId")) {
                model.archiveId = admin.get("archiveId").getAsString();
            }
            if (admin.has("headIcon")) {
                model.icon = admin.get("headIcon").getAsString();
            }
            if (admin.has("name")) {
                model.name = admin.get("name").getAsString();
            }
            model.isAdmin = true;
            listModel.add(model);
        }

        if (domains.has("infos")) {
            JsonArray jsonArray = domains.getAsJsonArray("infos");
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject info = (JsonObject) jsonArray.get(i);
                OrganizeMemberModel model = new OrganizeMemberModel();
                if (info.has("headIcon")) {
                    model.icon = info.get("headIcon").getAsString();
                }
                if (info.has("name")) {
                    model.name = info.get("name").getAsString();
                }
                if (info.has("archiveId")) {
                    model.archiveId = info.get("archiveId").getAsString();
                }
                listModel.add(model);
            }
         }

        return listModel;
    }

    /**
     * Sends every member's archiveId, empty ones included, where the create and update builders
     * skip them.
     */
    public JsonObject buildDeleteAttrs(String oid, OrganizeModel organizeModel, String type, ArrayList<OrganizeMemberModel> deleteList){
        JsonObject attrsObject = new JsonObject();
        attrsObject.addProperty("oid", oid);
        attrsObject.addProperty("title", organizeModel.title);
        attrsObject.addProperty("headIcon", organizeModel.headIcon);
        attrsObject.addProperty("type", type);
        JsonArray archiveIdArray = new JsonArray();
        for (int i = 0; i < deleteList.size(); i++) {
            archiveIdArray.add(deleteList.get(i).archiveId);
        }
        attrsObject.add("archiveIds", archiveIdArray);
        return attrsObject;
    }

    /**
     * Fills and returns the same model that was passed in, touching only keys the reply contains.
     */
    public OrganizeModel parseOrganizeModel(JsonObject attrs, OrganizeModel organizeModel){
        if (attrs.has("oid")) {
            String oid = attrs.get("oid").getAsString();
            organizeModel.oid = oid;
        }
        if (attrs.has("datetime")) {
            organizeModel.datetime = attrs.get("datetime").getAsString();
        }
        if (attrs.has("auth")) {
            organizeModel.auth = attrs.get("auth").getAsString();
        }
        if (attrs.has("adminJID")) {
            organizeModel.adminJID = attrs.get("adminJID").getAsString();
        }
        if (attrs.has("adminName")) {
            organizeModel.adminName = attrs.get("adminName").getAsString();
        }
        if (attrs.has("adminPhone")) {
            organizeModel.adminPhone = attrs.get("adminPhone").getAsString();
        }
        return organizeModel;
    }

    /**
     * 将服务端返回的 archiveId 回填到匹配的成员上
     */
    public ArrayList<OrganizeMemberModel> mergeArchiveIds(JsonObject domain, ArrayList<OrganizeMemberModel> listData){
        // For each users entry, t1 is taken as the archiveId and t2 as the phone. A probe model
        // built from them is found with contains and indexOf, so matching follows
        // OrganizeMemberModel's equals, and a match gets the archiveId copied on. The list is
        // changed in place and returned.
        if (domain.has("users")) {
            JsonArray users = domain.getAsJsonArray("users");
            for (int i = 0; i < users.size(); i++) {
                JsonObject user = (JsonObject) users.get(i);
                OrganizeMemberModel model = new OrganizeMemberModel();
                if (user.has("t1")) {
                    model.archiveId = user.get("t1").getAsString();
                }
                if (user.has("t2")) {
                    model.phone = user.get("t2").getAsString();
                }
                if (listData.contains(model)) {
                    listData.get(listData.indexOf(model)).archiveId = model.archiveId;
                }
            }
        }
        return listData;
    }


}
