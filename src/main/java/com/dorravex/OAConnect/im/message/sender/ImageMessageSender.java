/*
 * Sends a picture as a chat message. A message is created and stored first. If a remote image URL
 * was supplied, that message is sent directly. Otherwise the local content URI is resolved to a
 * file, copied to a new path and measured. The copy is then uploaded, and the returned URL and
 * thumbnail are written to the stored row and the outgoing packet. Each failure along the way
 * posts a failure event on the same message object.
 */
package com.dorravex.OAConnect.im.message.sender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.image.FileCopyUtil;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

public class ImageMessageSender extends MessageSender {

    private Uri localFileUri;
    private Context context;
    private String imageUrl;
    private static ImageMessageSender instance;

    /**
     * Per-send constructor. Either imageUrl or localFileUri decides which path prepareContent
     * takes, and context is used only to resolve localFileUri.
     */
    public ImageMessageSender(Context mContext, String to, String PublicAttributeID, Uri localFilePath, String imageUrl, BaseChatEnumType BaseChatType) {
        super(to, PublicAttributeID);
        this.context = mContext;
        this.localFileUri = localFilePath;
        this.imageUrl = imageUrl;
        this.chatType = BaseChatType;
    }

    /**
     * Private, so other code reaches this chat-type-only form through getInstance. The equivalent
     * constructor in the other senders here is public.
     */
    private ImageMessageSender(BaseChatEnumType BaseChatType) {
        super(BaseChatType);
    }

    //采用单例的方式
    public static ImageMessageSender getInstance(BaseChatEnumType BaseChatType) {
        // The cached instance is replaced whenever a different chat type is requested. Instances
        // made this way carry no recipient, URI or URL.
        if (instance == null || instance.chatType != BaseChatType)
            instance = new ImageMessageSender(BaseChatType);
        return instance;
    }

    @Override
    public void prepareContent() {
        // imageUrl fills the url slot at creation; for a local pick it is empty and is set only
        // after upload.
        BaseChatMessage chatMessage = createMessage("", NxinChatMessageTypeEnum.img, imageUrl, "", "", "");
        saveMessage(chatMessage);
        // A non-empty imageUrl means nothing needs uploading. The saved message is sent with no
        // waiting event and no size fields.
        if (!TextUtils.isEmpty(imageUrl)) {
            sendMessage(chatMessage);
        } else {
            try {
                String srcPath = ImagePathUtil.getRealPath(context, localFileUri);
                // The copy at this freshly created path becomes msg_path, which uploadData later
                // reads back from the message.
                String filepath = ImagePathUtil.createNewPath();
                LogUtil.info(getTag() + "---dealWithOriginalMsgData------filepath:" + filepath);
                boolean isSucc = FileCopyUtil.copyFile(srcPath, filepath);
                if (!isSucc) {
                    postSendEvent(SendChatMsgEvent.sendFailureType, chatMessage);
                } else {
                    chatMessage.setmsg_path(filepath);
                    // The whole file is decoded just to read its dimensions, which are stored as
                    // strings for the packet.
                    Bitmap bitmap = BitmapFactory.decodeFile(filepath);
                    LogUtil.info(getTag() + "---dealWithOriginalMsgData---" + bitmap.getHeight());
                    chatMessage.setMsg_height(bitmap.getHeight() + "");
                    chatMessage.setMsg_width(bitmap.getWidth() + "");
                    uploadData(chatMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
                postSendEvent(SendChatMsgEvent.sendFailureType, chatMessage);
            }
        }
    }

    @Override
    public void uploadData(BaseChatMessage chatMessage) {
        try {
            final String filePath = chatMessage.getmsg_path();
            LogUtil.info(getTag() + "--dealWithTimedData--filePath:" + filePath);
            // The waiting state is set here, and the message is saved again now that msg_path and
            // the dimensions are on it.
            postSendEvent(SendChatMsgEvent.sendProgressType, chatMessage);
            saveMessage(chatMessage);
            UploadManager upManager = new UploadManager(GlobalApplication.globalContext, LoginConfigManager.loadLoginConfig());
            UploadModel uploadModel = upManager.uploadPhotoImage(filePath, "");
            LogUtil.info(getTag() + "--dealWithTimedData--getSmallIcon:" + uploadModel.getSmallIcon());
            // Success needs both a non-empty thumbnail path and a ret other than "1". For example,
            // ret "0" with a thumbnail sends, while ret "1" fails even with a thumbnail.
            if (StringUtils.isNotEmpty(uploadModel.getSmallIcon()) && !uploadModel.getRet().equals("1")) {
                String imageUrl = uploadModel.getFilepath();

                String msgId = chatMessage.getmsg_msgid();
                if (chatType.equals(BaseChatEnumType.chat)) {
                    ChatMessageManager.getInstance().updateUrl(msgId, imageUrl);
                } else if (chatType.equals(BaseChatEnumType.groupchat)) {
                    GroupChatMessageManager.getInstance().updateUrl(msgId, imageUrl);
                } else if (chatType.equals(BaseChatEnumType.publicchat)) {
                    PublicAccountChatMessageManager.getInstance().updateUrl(msgId, imageUrl);
                }

                chatMessage.setmsg_url(imageUrl);
                // The thumbnail path rides in the property slot of the packet.
                chatMessage.setmsg_property(uploadModel.getSmallIcon());
                sendMessage(chatMessage);
            } else {
                postSendEvent(SendChatMsgEvent.sendFailureType, chatMessage);
                LogUtil.error(getTag() + "---dealWithTimedData--上传图片错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
            postSendEvent(SendChatMsgEvent.sendFailureType, chatMessage);
        }
    }

    @Override
    public void sendMessage(BaseChatMessage chatMessage) {
        sendXmppMessage(chatMessage, "", "");
    }
}
