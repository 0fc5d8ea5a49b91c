/*
 * Turns a Gson array of friend-request objects into dbn_AddFriends_Model instances through one
 * lazily created shared instance. parseList walks the array and passes each element to parseModel,
 * which copies the fields by key.
 */
package com.dorravex.OAConnect.Manager.contact;

import com.dorravex.OAConnect.Model.dbn_AddFriends_Model;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AddFriendsParser {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AddFriendsParser instance = null;

    public static AddFriendsParser getInstance() {
        if (instance == null)
            instance = new AddFriendsParser();
        return instance;
    }

    /**
     * Returns one model per array element, in array order. The caller chooses T, but every element
     * is a dbn_AddFriends_Model.
     */
    public <T> List<T> parseList(JsonArray arrayJson) {
        List<T> objs = new ArrayList<T>();
        for (int i = 0; i < arrayJson.size(); i++) {
            try {
                JsonElement jsonObj = arrayJson.get(i);
                dbn_AddFriends_Model model = parseModel(jsonObj);
                // The cast is unchecked, so a T that does not match fails only where the caller
                // reads the elements.
                objs.add((T) model);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return objs;
    }

    private dbn_AddFriends_Model parseModel(JsonElement jsonElement) throws JSONException {
        dbn_AddFriends_Model model = new dbn_AddFriends_Model();
        JsonObject jsonObj;
        // This throws if the element is not a JSON object.
        jsonObj = jsonElement.getAsJsonObject();
        model.setaddfriends_archiveId(jsonObj.get("toArchiveId").getAsString());
        model.setaddfriends_nickname(jsonObj.get("nickName").getAsString());
        model.setaddfriends_heard_icon(jsonObj.get("headIcon").getAsString());
        // addfriends_main_url is the only optional key. Each other key must be present, because
        // get returns null for a missing member and the getAsString call that follows then throws.
        if (jsonObj.has("addfriends_main_url")) {
            model.setaddfriends_main_url(jsonObj.get("addfriends_main_url").getAsString());
        }
        model.setaddfriends_verifymessage(jsonObj.get("verifyMessage").getAsString());
        model.setaddfriends_state(jsonObj.get("verifyStatus").getAsString());
        model.setaddfriends_fromArchiveId(jsonObj.get("fromArchiveId").getAsString());
        model.setaddfriends_verifyid(jsonObj.get("verifyId").getAsString());
        return model;
    }
}
