/*
 * Mirrors chat room additions and removals from a sync payload into local storage. Each method
 * parses a Gson array with ChatRoomParser and passes the resulting list to ChatRoomDAL in a single
 * batch call. Failures are caught and reported as false rather than thrown, and the class is used
 * through one lazily created instance.
 */
package com.dorravex.OAConnect.Manager.bll.sync;

import com.dorravex.OAConnect.Manager.contact.ChatRoomParser;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.google.gson.JsonArray;

import java.util.List;

public class ChatRoomSync {
    static ChatRoomSync instance;

    public static ChatRoomSync getInstance() {
        if (instance == null) {
            instance = new ChatRoomSync();
        }
        return instance;
    }

    /**
     * Read once, when the shared instance is first constructed, so later changes to the saved
     * login configuration are not reflected in this field.
     */
    public LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();

    public boolean addRooms(JsonArray jsonArrayAddRoomList) {
        boolean result;
        try {
            List<ChatRoomModel> ChatRoomModelList = ChatRoomParser.getInstance().parseList(jsonArrayAddRoomList);
            ChatRoomDAL.getInstance().replaceAll(ChatRoomModelList);
            result = true;
        } catch (Exception ext) {
            ext.printStackTrace();
            result = false;
        }
        return result;
    }

    public boolean deleteRooms(JsonArray jsonArrayDelRoomList) {
        boolean result;
        try {
            List<ChatRoomModel> ChatRoomModelList = ChatRoomParser.getInstance().parseList(jsonArrayDelRoomList);
            ChatRoomDAL.getInstance().deleteAll(ChatRoomModelList);
            result = true;
        } catch (Exception ext) {
            ext.printStackTrace();
            result = false;
        }
        return result;
    }
}
