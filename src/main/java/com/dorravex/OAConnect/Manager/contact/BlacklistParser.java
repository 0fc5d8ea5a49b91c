/*
 * Maps a JSON array of blacklist entries to BlacklistModel objects, one per element. Each model
 * gets the blocked user's id, head icon, nick name and jid when the matching key is present.
 */
package com.dorravex.OAConnect.Manager.contact;

import com.dorravex.OAConnect.Model.BlacklistModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表解析
 */
public class BlacklistParser {
    /**
     * Lazily created by getInstance and shared by every later call.
     */
    private static BlacklistParser instance = null;
    public static BlacklistParser getInstance() {
        if (instance == null)
            instance = new BlacklistParser();
        return instance;
    }

    /**
     * A null array gives an empty list. An exception stops the loop and is printed, and the list
     * comes back holding only the entries parsed before the failure.
     */
    public <T> List<T> parseList(JsonArray jsonArrayRoomList) {
        List<T> objs = null;
        try {
            objs = new ArrayList<T>();
            if (jsonArrayRoomList == null)
                return objs;
            for (int i = 0; i < jsonArrayRoomList.size(); i++) {
                JsonObject jsonObj = jsonArrayRoomList.get(i).getAsJsonObject();
                BlacklistModel model = new BlacklistModel();

                if (jsonObj.has("blackId")) {
                    // The server's blackId value is stored as the entry's archive id.
                    model.setBlacklist_archiveId(jsonObj.get("blackId").getAsString()); //存archiveId
                }
                if (jsonObj.has("headIcon")) {
                    model.setBlacklist_headico(jsonObj.get("headIcon").getAsString());  // 存icon
                }
                if (jsonObj.has("nickName")) {
                    model.setBlacklist_nickName(jsonObj.get("nickName").getAsString());  //存nickname
                }
                if (jsonObj.has("jid")) {
                    model.setBlacklist_jid(jsonObj.get("jid").getAsString());  //存jid
                }
                objs.add((T) model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objs;
    }
}
