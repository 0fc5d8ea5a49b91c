/*
 * Sends plain text as a chat message with no upload step. prepareContent builds a text-type record
 * holding the text, marks it waiting, stores it and sends it over XMPP with empty coordinates.
 * uploadData is empty because there is nothing to transfer.
 */
package com.dorravex.OAConnect.im.message.sender;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.eventbus.domain.SendChatMsgEvent;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

public class TextMessageSender extends MessageSender {

    private String textContent;

    private static TextMessageSender instance;

    /**
     * The shared instance is rebuilt whenever a call asks for a different chat type; it has no
     * text set.
     */
    public static TextMessageSender getInstance(BaseChatEnumType BaseChatType) {
        if (instance == null || instance.chatType != BaseChatType)
            instance = new TextMessageSender(BaseChatType);
        return instance;
    }

    /**
     * Per-send constructor. The base constructor loads the sender JID and a new message id before
     * the text and chat type are assigned.
     */
    public TextMessageSender(String to, String PublicAttributeID, String text_msg, BaseChatEnumType BaseChatType) {
        super(to, PublicAttributeID);
        this.textContent = text_msg;
        this.chatType = BaseChatType;
    }

    public TextMessageSender(BaseChatEnumType BaseChatType) {
        super(BaseChatType);
    }

    @Override
    public void prepareContent() {
        BaseChatMessage chatMessage = createMessage(textContent, NxinChatMessageTypeEnum.text, "", "", "", "");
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
