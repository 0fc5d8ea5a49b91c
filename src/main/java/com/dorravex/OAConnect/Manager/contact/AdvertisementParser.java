/*
 * Converts the "infos" array of an advertisement response into AdvertisementModel objects. Each
 * model is filled only from the keys that are present and is tagged with the current user's two
 * label levels from UserLabelCache. parseAdvertisements is the entry point: it hands the array to
 * parseList, which calls parseModel for each element. Any exception is printed rather than passed
 * to the caller.
 */
package com.dorravex.OAConnect.Manager.contact;

import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Model.AdvertisementModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AdvertisementParser {

    /**
     * Package-visible, lazily created, and shared by every getInstance caller.
     */
    static AdvertisementParser instance = null;

    public static AdvertisementParser getInstance() {
        if (instance == null) {
            instance = new AdvertisementParser();
        }
        return instance;
    }


    /**
     * If "infos" is absent, getAsJsonArray yields null and the result is an empty list. If "infos"
     * exists but is not an array, the exception is caught and the method returns null rather than
     * a list.
     */
    public List<AdvertisementModel> parseAdvertisements(JsonObject domainsJson) {
        List<AdvertisementModel> models = null;
        try {
            JsonArray paramentPostJsonList = domainsJson.getAsJsonArray("infos");
                models = parseList(paramentPostJsonList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }

    public <T> List<T> parseList(JsonArray jsonArrayAddUserList) throws Exception {
        List<T> objs = null;
        try {
            objs = new ArrayList<T>();
            // A null array gives an empty list rather than null.
            if (jsonArrayAddUserList == null)
                return objs;
            for (int i = 0; i < jsonArrayAddUserList.size(); i++) {
                JsonElement jsonObj = jsonArrayAddUserList.get(i);
                AdvertisementModel model = parseModel(jsonObj);
                objs.add((T) model);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objs;
    }

    public AdvertisementModel parseModel(JsonElement jsonElement) throws JSONException {
        AdvertisementModel model = new AdvertisementModel();
        JsonObject jsonObj = jsonElement.getAsJsonObject();
        // isEnable is stored as the string "1" for true and "0" for false. When the key is absent,
        // the field keeps the model's default value.
        if (jsonObj.has("isEnable")) {
            boolean flag = jsonObj.get("isEnable").getAsBoolean();
            if (flag) {
                model.isEnable = "1";
            } else {
                model.isEnable = "0";
            }
        }
        if (jsonObj.has("adDtlId")) {
            model.dataid = jsonObj.get("adDtlId").getAsInt();
        }
        if (jsonObj.has("endTime")) {
            model.adEndTime = jsonObj.get("endTime").getAsLong();
        }
        if (jsonObj.has("startTime")) {
            model.adStartTime = jsonObj.get("startTime").getAsLong();
        }
        if (jsonObj.has("showTime")) {
            model.adShowTime = jsonObj.get("showTime").getAsInt();
        }
        if (jsonObj.has("linkUrl")) {
            model.adLinkUrl = jsonObj.get("linkUrl").getAsString();
        }
        if (jsonObj.has("imagePath")) {
            model.adImagePath = jsonObj.get("imagePath").getAsString();
        }

        // The label levels come from the cache at parse time, not from the JSON, so each model
        // reflects the labels cached when it was built.
        model.level1 = UserLabelCache.getUserLabel().getLevel1();
        model.level2 = UserLabelCache.getUserLabel().getLevel2();

        return model;
    }
}
