package com.dorravex.OAConnect.Model.chat.groupsend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * One group-send message and its recipient list. Serializable, so field changes affect previously
 * stored instances.
 */
public class ChatGroupSendMessageModel implements Serializable {
    int id = 0 ;
    String MessagContent = "";
    long sendTimer = 0 ;
    List<ChatGroupSendUserModel> userModelList ;
    boolean isShowTimer = false ;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ChatGroupSendUserModel> getUserModelList() {
        return userModelList;
    }
    /**
     * Builds a new Gson on every call and keeps it local. The TypeToken keeps the element
     * type, so each entry is written with ChatGroupSendUserModel's fields. A null list serializes
     * as "null".
     */
    public String getUserModelJson(){
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        Type type = new TypeToken<List<ChatGroupSendUserModel>>() {
        }.getType();
        return gson.toJson(userModelList, type);
    }

    public boolean isShowTimer() {
        return isShowTimer;
    }

    public void setShowTimer(boolean isShowTimer) {
        this.isShowTimer = isShowTimer;
    }

    public void setUserModelList(List<ChatGroupSendUserModel> userModelList) {
        this.userModelList = userModelList;
    }

    public String getMessagContent() {
        return MessagContent;
    }

    public void setMessagContent(String messagContent) {
        MessagContent = messagContent;
    }

    public long getSendTimer() {
        return sendTimer;
    }

    public void setSendTimer(long sendTimer) {
        this.sendTimer = sendTimer;
    }

    /**
     * Not set; getUserModelJson uses local instances.
     */
    private Gson gson;
    private GsonBuilder builder;
}
