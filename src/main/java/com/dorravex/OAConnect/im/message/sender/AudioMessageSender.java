/*
 * Sends a voice clip as a chat message in stages. prepareContent builds a message record for the
 * file path and duration, marks it waiting, stores it and uploads the file. uploadData then writes
 * the returned URL to the stored row and the message, and sends the XMPP packet. The upload blocks
 * until UploadManager returns, so all of this runs on whichever thread calls prepareContent;
 * dispatchTask in the base class runs it on the pool.
 */
package com.dorravex.OAConnect.im.message.sender;

import android.text.TextUtils;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Manager.logic.UploadManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Model.UploadModel;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.eventbus.domain.SendChatMsgEvent;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

public class AudioMessageSender extends MessageSender {

    private String audioDuration;
    private String filePath;
    /**
     * Format label handed to UploadManager with every clip; it is not derived from the file path.
     */
    private String audioFormat = "amr";
    /**
     * The shared instance is rebuilt whenever a call asks for a different chat type.
     */
    private static AudioMessageSender instance;

    public static AudioMessageSender getInstance(BaseChatEnumType BaseChatType) {
        if (instance == null || instance.chatType != BaseChatType)
            instance = new AudioMessageSender(BaseChatType);
        return instance;
    }

    public AudioMessageSender(BaseChatEnumType BaseChatType) {
        super(BaseChatType);
    }

    /**
     * Per-send constructor. The base constructor first loads the sender JID and a fresh message
     * id; the clip fields and chat type are assigned afterwards.
     */
    public AudioMessageSender(String to, String PublicAttributeID, String filePath, String audioTime, BaseChatEnumType BaseChatType) {
        super(to, PublicAttributeID);
        this.filePath = filePath;
        this.audioDuration = audioTime;
        this.chatType = BaseChatType;
    }

    @Override
    public void prepareContent() {
        // The duration travels in the property slot and the local path in the filePath slot.
        // Content and URL stay empty until the upload succeeds.
        BaseChatMessage chatMessage = createMessage("", NxinChatMessageTypeEnum.audio, "", audioDuration, filePath, "");
        // Posting the waiting event first sets msg_state to Wait on the very object that is then
        // stored.
        postSendEvent(SendChatMsgEvent.sendProgressType, chatMessage);
        saveMessage(chatMessage);
        uploadData(chatMessage);
    }

    @Override
    public void uploadData(BaseChatMessage chatMessage) {
        String filePath = chatMessage.getmsg_path();
        LogUtil.info(getTag() + "----dealWithTimedData--filePath:" + filePath + "----");
        try {
            UploadManager upManager = new UploadManager(GlobalApplication.globalContext, LoginConfigManager.loadLoginConfig());
            UploadModel uploadModel = upManager.uploadPhoto(audioFormat, filePath);
            // An empty server path counts as a failed upload: nothing is sent, and the stored row
            // gets no URL.
            if (TextUtils.isEmpty(uploadModel.getFilepath())) {
                postSendEvent(SendChatMsgEvent.sendFailureType, chatMessage);
            } else {
                String msgId = chatMessage.getmsg_msgid();
                // The stored row, keyed by message id, is updated with the URL before the packet
                // is sent. A chat type other than the three listed skips the update but still
                // sends.
                if (chatType.equals(BaseChatEnumType.chat)) {
                    ChatMessageManager.getInstance().updateUrl(msgId, uploadModel.getFilepath());
                } else if (chatType.equals(BaseChatEnumType.groupchat)) {
                    GroupChatMessageManager.getInstance().updateUrl(msgId, uploadModel.getFilepath());
                } else if (chatType.equals(BaseChatEnumType.publicchat)) {
                    PublicAccountChatMessageManager.getInstance().updateUrl(msgId, uploadModel.getFilepath());
                }

                chatMessage.setmsg_url(uploadModel.getFilepath());
                sendMessage(chatMessage);
            }
        } catch (Exception e) {
            postSendEvent(SendChatMsgEvent.sendFailureType, chatMessage);
            e.printStackTrace();
        }
    }

    @Override
    public void sendMessage(BaseChatMessage chatMessage) {
        // Audio carries no coordinates, so both location arguments are empty.
        sendXmppMessage(chatMessage, "", "");
    }
}
