/*
 * Builds the ad entries for the chat message list from a response object and its array of image
 * and link pairs. Every entry carries the response's IsShow value as its state.
 */
package com.dorravex.OAConnect.Manager.contact;

import android.content.Context;

import com.dorravex.OAConnect.Model.chat.ChatMessageListAdvertisementModel;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ChatAdParser {

    private static ChatAdParser instance = null;
    /**
     * Taken from the application's global context when the instance is constructed; parseChatAd
     * never reads it.
     */
    private final Context context;

    public static ChatAdParser getInstance() {
        if (instance == null) {
            instance = new ChatAdParser();
        }
        return instance;
    }

    public ChatAdParser() {
        context = GlobalApplication.globalContext;
    }

    /**
     * Never returns an empty list. With an empty array it returns one model that holds only the
     * state; otherwise it returns one model per element with image URL, link and state. "IsShow",
     * "img" and "link" must all be present, or getAsString throws.
     */
    public <T> List<T> parseChatAd(JsonObject jsonObject, JsonArray paramentPostJsonList) {
        ChatMessageListAdvertisementModel model = new ChatMessageListAdvertisementModel();
        List<T> objs = new ArrayList<>();
        String isShow = jsonObject.get("IsShow").getAsString();
        model.setState(isShow);
        if (paramentPostJsonList.size() > 0) {
            for (int i = 0; i < paramentPostJsonList.size(); i++) {
                JsonObject jsonObj = paramentPostJsonList.get(i).getAsJsonObject();
                model = new ChatMessageListAdvertisementModel();
                model.setImageURL(jsonObj.get("img").getAsString());
                model.setURL(jsonObj.get("link").getAsString());
                model.setState(isShow);
                objs.add((T) model);
            }
        } else {
            objs.add((T) model);
        }

        return objs;
    }
}
