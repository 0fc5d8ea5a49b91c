/*
 * Turns server JSON that describes chat rooms into ChatRoomModel objects. parseList builds a fresh
 * model for each array element and also records each room's do-not-disturb flag through
 * ChatNotifyManager. parseModel fills a single model, either new or supplied by the caller, and
 * keeps that flag on the model instead. Both methods copy only the keys that are present, compute
 * the pinyin of the topic, and set room_state to "0".
 */
package com.dorravex.OAConnect.Manager.contact;

import android.content.Context;

import com.dorravex.OAConnect.Manager.logic.ChatNotifyManager;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室相关数据解析，json->model
 *
 */
public class ChatRoomParser {

    /**
     * Set from the global application context in the constructor; neither parse method reads it.
     */
    Context context;

    public ChatRoomParser() {
        context = GlobalApplication.globalContext;
    }

    /**
     * No instance is kept, so each call returns a new parser.
     */
    public static ChatRoomParser getInstance() {
        return new ChatRoomParser();
    }

    public <T> List<T> parseList(JsonArray jsonArrayRoomList) {
        List<T> objs = null;
        try {
            objs = new ArrayList<T>();
            // Null or empty input returns an empty list. A failure partway through returns the
            // rooms parsed before it.
            if (jsonArrayRoomList == null || jsonArrayRoomList.size() == 0)
                return objs;

            for (int i = 0; i < jsonArrayRoomList.size(); i++) {
                JsonObject jsonObj = jsonArrayRoomList.get(i).getAsJsonObject();
                ChatRoomModel model = new ChatRoomModel();
                if (jsonObj.has("roomId")) {
                    model.setroom_roomid(jsonObj.get("roomId").getAsString());
                }

                if (jsonObj.has("topic")) {
                    model.setroom_topic(jsonObj.get("topic").getAsString());
                    // The pinyin is recomputed only when topic is present, so the topic and its
                    // pinyin are updated together.
                    String PY = StringUtils.toPinyin(model.getroom_topic());
                    model.setroom_pingyin(PY);
                }

                if (jsonObj.has("hostJID")) {
                    model.setroom_createuser(jsonObj.get("hostJID").getAsString());
                }

                if (jsonObj.has("roomIcon")) {
                    model.setroom_headico(jsonObj.get("roomIcon").getAsString());
                }

                if (jsonObj.has("dimension")) {
                    model.setRoom_qcode_url(jsonObj.get("dimension").getAsString());
                }

                // The flag is not stored on the model here; it is saved through ChatNotifyManager
                // under the room id, as "1" for true and "0" for false. It uses
                // model.getroom_roomid(), so this block must stay after the roomId block above.
                if (jsonObj.has("undisturb")) {
                    boolean bol_undisturb = jsonObj.get("undisturb").getAsBoolean();
                    int isNewChatNotify;
                    if (bol_undisturb) {
                        isNewChatNotify = 1;
                    } else {
                        isNewChatNotify = 0;
                    }
                    ChatNotifyManager.saveNewGroupChatNotify(model.getroom_roomid(), isNewChatNotify + "");
                }

                if (jsonObj.has("authStatus")) {
                    model.setRoom_authStatus(jsonObj.get("authStatus").getAsString());
                }
                if (jsonObj.has("authType")) {
                    model.setRoom_authType(jsonObj.get("authType").getAsString());
                }

                if (jsonObj.has("descUpdateTime")) {
                    model.setRoom_descUpdateTime(jsonObj.get("descUpdateTime").getAsString());
                }
                if (jsonObj.has("description")) {
                    model.setRoom_desc(jsonObj.get("description").getAsString());
                }
                if (jsonObj.has("joinConfirm")) {
                    model.setRoom_joinConfirm(jsonObj.get("joinConfirm").getAsString());
                }

                // Every room parsed by this method gets state "0".
                model.room_state = "0";

                objs.add((T) model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objs;
    }

    /**
     * Fields absent from jsonObj keep their current values in the supplied model, so a partial
     * update can be merged into an existing room; a null model is replaced by a new one. Unlike
     * parseList, this method catches nothing. It also stores undisturb on the model and does not
     * call ChatNotifyManager.
     */
    public ChatRoomModel parseModel(JsonObject jsonObj,ChatRoomModel model) {
        if(model == null)
            model = new ChatRoomModel();
        if (jsonObj.has("roomId")) {
            model.setroom_roomid(jsonObj.get("roomId").getAsString());
        }

        if (jsonObj.has("topic")) {
            model.setroom_topic(jsonObj.get("topic").getAsString());
            String PY = StringUtils.toPinyin(model.getroom_topic());
            model.setroom_pingyin(PY);
        }

        if (jsonObj.has("hostJID")) {
            model.setroom_createuser(jsonObj.get("hostJID").getAsString());
        }

        if (jsonObj.has("roomIcon")) {
            model.setroom_headico(jsonObj.get("roomIcon").getAsString());
        }

        if (jsonObj.has("dimension")) {
            model.setRoom_qcode_url(jsonObj.get("dimension").getAsString());
        }

        if (jsonObj.has("authStatus")) {
            model.setRoom_authStatus(jsonObj.get("authStatus").getAsString());
        }
        if (jsonObj.has("authType")) {
            model.setRoom_authType(jsonObj.get("authType").getAsString());
        }

        if (jsonObj.has("descUpdateTime")) {
            model.setRoom_descUpdateTime(jsonObj.get("descUpdateTime").getAsString());
        }
        if (jsonObj.has("description")) {
            model.setRoom_desc(jsonObj.get("description").getAsString());
        }
        if (jsonObj.has("joinConfirm")) {
            model.setRoom_joinConfirm(jsonObj.get("joinConfirm").getAsString());
        }
        if (jsonObj.has("undisturb")) {
            model.setRoom_undisturb(jsonObj.get("undisturb").getAsBoolean());
        }
        // Resets the state to "0" even on a model passed in by the caller.
        model.room_state = "0";
        return model;
    }

}
