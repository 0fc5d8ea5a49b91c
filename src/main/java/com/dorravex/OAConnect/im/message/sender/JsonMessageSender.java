/*
 * Sends structured data as a json-type chat message with no upload step. The data becomes the
 * message content, and the property and local file path are carried alongside it. prepareContent
 * marks the message waiting, stores it and sends it at once, and uploadData is empty.
 */
package com.dorravex.OAConnect.im.message.sender;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.eventbus.domain.SendChatMsgEvent;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

public class JsonMessageSender extends MessageSender {

    private static JsonMessageSender instance;
    private String jsonData;
    private String property, localFilePath;

    public static JsonMessageSender getInstance(BaseChatEnumType chatType) {
        if (instance == null || instance.chatType != chatType)
            instance = new JsonMessageSender(chatType);
        return instance;
    }

    public JsonMessageSender(String to, String PublicAttributeID, String data, String property, String localFilePath, BaseChatEnumType BaseChatType) {
        super(to, PublicAttributeID);
        this.jsonData = data;
        this.property = property;
        this.localFilePath = localFilePath;
        this.chatType = BaseChatType;
    }

    public JsonMessageSender(BaseChatEnumType chatType) {
        super(chatType);
    }

    @Override
    public void prepareContent() {
        // The url slot stays empty; property and localFilePath go into the property and filePath
        // slots of the created message.
        BaseChatMessage chatMessage = createMessage(jsonData, NxinChatMessageTypeEnum.json, "", property, localFilePath, "");
        postSendEvent(SendChatMsgEvent.sendProgressType, chatMessage);
        saveMessage(chatMessage);
        sendMessage(chatMessage);
    }

    @Override
    public void uploadData(BaseChatMessage chatMessage) {

    }

    @Override
    public void sendMessage(BaseChatMessage chatMessage) {
        sendXmppMessage(chatMessage, "", "");
    }
}
