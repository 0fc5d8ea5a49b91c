/*
 * Converts a JSON array of chat room members into ChatRoomMemberModel objects and tags each with
 * the given room id. Each member's fields are copied only when present, and a pinyin full spelling
 * is then derived from the member's real name.
 */
package com.dorravex.OAConnect.Manager.contact;

import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室成员
 */
public class ChatRoomMemberParser {
    private static ChatRoomMemberParser instance = null;
    String tag = "ChatRoomMemberJsonManager";

    public static ChatRoomMemberParser getInstance() {
        if (instance == null)
            instance = new ChatRoomMemberParser();
        return instance;
    }

    /**
     * A null array gives an empty list, and on any exception the members parsed so far are
     * returned. roomid must not be null, because equals is called on it; an empty roomid leaves
     * the model's room id unset.
     */
    public <T> List<T> parseList(JsonArray jsonobjArray, String roomid) {
        List<T> objs = null;
        try {
            objs = new ArrayList<T>();
            if (jsonobjArray != null) {
                for (int i = 0; i < jsonobjArray.size(); i++) {
                    // The direct cast throws if an element is not a JSON object, which ends the
                    // loop through the catch below.
                    JsonObject jsonObj = (JsonObject) jsonobjArray.get(i);
                    ChatRoomMemberModel model = new ChatRoomMemberModel();
                    if (!roomid.equals(""))
                        model.setmember_roomid(roomid);
                    if (jsonObj.has("jid")) {
                        model.setmember_JID(jsonObj.get("jid").getAsString());
                    }

                    if (jsonObj.has("realName")) {
                        model.setmember_name(jsonObj.get("realName").getAsString());
                    }

                    if (jsonObj.has("headIcon")) {
                        model.setmember_headico(jsonObj.get("headIcon").getAsString());
                    }

                    if (jsonObj.has("remarkName")) {
                        model.setmember_remarkName(jsonObj.get("remarkName").getAsString());
                    }

                    if (jsonObj.has("nickName")) {
                        model.setmember_nickName(jsonObj.get("nickName").getAsString());
                    }

                    // Only the real name is used here. A member without realName gets whatever
                    // toPinyin returns for the model's default name.
                    model.setMember_fullSpell(StringUtils.toPinyin(model.getmember_name()));

                    objs.add((T) model);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objs;

    }
}
