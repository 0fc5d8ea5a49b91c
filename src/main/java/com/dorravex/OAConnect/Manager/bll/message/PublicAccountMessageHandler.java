/*
 * Turns public-account chat packets into PublicAccount_ChatMessage records and acts on two special
 * kinds of them. buildPublicAccountMessage maps the packet and its parsed string map into a
 * message, and savePublicAccountMessage stores it through PublicAccountChatMessageManager.
 * handleMenuMessage passes menu-type content to PublicAccountMenuParser, and handleJsonMessage
 * plays or speaks the payload of json-type cards. The build, save and menu methods are
 * synchronized on the instance, so on the shared getInstance object they run one at a time;
 * handleJsonMessage is not synchronized.
 */
package com.dorravex.OAConnect.Manager.bll.message;

import android.content.Context;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.constants.UiConstants;
import com.dorravex.OAConnect.Manager.bll.audio.AudioPlayManager;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Manager.contact.PublicAccountMenuParser;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemCardModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.ImServiceController;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class PublicAccountMessageHandler {
    private Context context;

    static PublicAccountMessageHandler instance;

    public PublicAccountMessageHandler() {
        context = GlobalApplication.globalContext;
    }

    /**
     * Lazily creates one shared instance. The constructor is public, so other instances, each with
     * its own lock, can exist.
     */
    public static PublicAccountMessageHandler getInstance() {
        if (instance == null) {
            instance = new PublicAccountMessageHandler();
        }
        return instance;
    }

    public synchronized PublicAccount_ChatMessage buildPublicAccountMessage(HashMap<String, String> chatMap, Packet packet) {
        // The cast throws unless the packet is a Message.
        Message message = (Message) packet;
        PublicAccount_ChatMessage chatMsg = new PublicAccount_ChatMessage();

        chatMsg.setmsg_msgid(message.getPacketID());
        chatMsg.setmsg_from(StringUtil.toBareJid(message.getFrom()));
        chatMsg.setmsg_to(StringUtil.toBareJid(message.getTo()));
        chatMsg.setmsg_content(chatMap.get("content"));
        // The type entry must be a decimal integer string, or parseInt throws.
        NxinChatMessageTypeEnum msgTypeEnum = NxinChatMessageTypeEnum.fromValue(Integer.parseInt(chatMap
                .get("type")));
        chatMsg.setmsg_msgtype(msgTypeEnum);
        chatMsg.setmsg_property(chatMap.get("property"));
        chatMsg.setmsg_url(chatMap.get("url"));
        // Every public-account message starts in state 0 and unread, unlike group audio messages,
        // which start in state 2.
        chatMsg.setmsg_state(0);
        chatMsg.setmsg_isRead("0");
        chatMsg.setmsg_source("1");
        // A present stamp must parse as a long; without one, the local current time is used.
        if (chatMap.get("stamp") != null) {
            chatMsg.setmsg_datetime(Long.parseLong(chatMap.get("stamp")));
        } else {
            chatMsg.setmsg_datetime(System.currentTimeMillis());
        }
        chatMsg.setmsg_publicid(chatMap.get("publicId"));
        // publicType keeps the type's own name even when msg_type below is collapsed to "msg".
        chatMsg.setPublicType(msgTypeEnum.getName());
        if (chatMsg.getmsg_msgtype().isMessage()) {
            chatMsg.setmsg_type(NxinChatMessageTypeEnum.msg.toString());
        } else {
            chatMsg.setmsg_type(chatMsg.getmsg_msgtype().getName());
        }

        //size	大小
        if (chatMap.get("size") != null) {
            // Missing size and ratio fall back to "0KB" and the screen ratio text, the same
            // defaults used for group messages.
            chatMsg.setmsg_size(chatMap.get("size"));
        } else {
            chatMsg.setmsg_size("0KB");
        }


        //ratio	视频比例
        if (chatMap.get("ratio") != null) {
            chatMsg.setMsg_videoRatio(chatMap.get("ratio"));
        } else {
            chatMsg.setMsg_videoRatio(UiConstants.screenRatioText);
        }
        return chatMsg;
    }

    public synchronized void savePublicAccountMessage(PublicAccount_ChatMessage chatMsg) {
        // Storage errors are logged and swallowed, so the caller is not told.
        try {
            PublicAccountChatMessageManager.getInstance().insertMessage(chatMsg);
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }
    }

    public synchronized void handleMenuMessage(PublicAccount_ChatMessage chatMsg) {
        LogUtil.info("PublicAccount_ChatMessage.getmsg_Type:" + chatMsg.getmsg_msgtype().getName());
        LogUtil.info("PublicAccount_ChatMessage.getmsg_msgtype:" + chatMsg.getmsg_msgtype());

        // Only menu-type messages are acted on. Their content goes to a new
        // PublicAccountMenuParser built from the current login config on each call.
        if (chatMsg.getmsg_msgtype().getValue() == NxinChatMessageTypeEnum.menu.getValue()) {
            PublicAccountMenuParser dal = new PublicAccountMenuParser(LoginConfigManager.loadLoginConfig(), GlobalApplication.globalContext);


            dal.parseAndSaveMenus(chatMsg.getmsg_content());
        }
    }

    /***
     * json消息处理
     *
     * @param chatMsg
     */
    public void handleJsonMessage(PublicAccount_ChatMessage chatMsg) {
        // Only json-type messages whose content parses to a model with card data are acted on. An
        // audio function plays the expand value through AudioPlayManager, and a txt_audio function
        // speaks it through ImServiceController. Both need a non-empty expand, and the two checks
        // are independent.
        if (chatMsg.getmsg_msgtype().getValue() == NxinChatMessageTypeEnum.json.getValue()) {
            MsgDataJsonModel jsonModel = MsgDataJsonManager.getInstance().parse(chatMsg.getmsg_content());
            if (jsonModel != null) {
                MsgDataJsonItemCardModel jsonCardModel = jsonModel.getCardData();
                if (jsonCardModel != null) {
                    if (StringUtil.isNotEmpty(jsonCardModel.getFunction()) && jsonCardModel.getFunction().equals(MsgDataJsonItemCardModel.function_enum.audio)) {
                        if (StringUtil.hasValue(jsonCardModel.getExpand())) {
                            AudioPlayManager.getInstance(GlobalApplication.globalContext)
                                    .play(jsonCardModel.getExpand());
                        }
                    }

                    if (StringUtil.isNotEmpty(jsonCardModel.getFunction()) && jsonCardModel.getFunction().equals(MsgDataJsonItemCardModel.function_enum.txt_audio)) {
                        if (StringUtil.hasValue(jsonCardModel.getExpand())) {
                            ImServiceController.getInstance(GlobalApplication.globalContext).speak(jsonCardModel.getExpand());
                        }
                    }
                }
            }
        }
    }

}
