/*
 * Handles one-to-one chat packets. Live packets get a receipt first. Each packet is then parsed
 * into a ChatMessage, and blacklisted senders and plain echoes of the user's own JID are dropped.
 * Delayed messages are queued as offline work, while live ones are saved, published as an event
 * and notified. The static ChatMessageBuilder is created together with the singleton, so
 * processChat relies on getInstance having run.
 */
package com.dorravex.OAConnect.ChatService.dispatch;

import com.dorravex.OAConnect.Manager.bll.message.ChatMessageBuilder;
import com.dorravex.OAConnect.Manager.dao.BlacklistDao;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Util.DelayXmlUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageBodyStyle;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Packet;

public class ChatDispatcher extends BaseDispatcher {
    private static ChatDispatcher instance;
    private static ChatMessageBuilder chatStore;

    private ChatDispatcher() {
    }

    public static synchronized ChatDispatcher getInstance() {
        if (instance == null) {
            instance = new ChatDispatcher();
            chatStore = new ChatMessageBuilder();
        }
        return instance;
    }

    public synchronized void processChat(Packet ppacket) throws Exception {
        String xml = ppacket.toXML().toString();
        // isDelayed looks for either the urn:xmpp:delay element or the older jabber:x:delay
        // element.
        boolean delayed = isDelayed(ppacket);
        if (!delayed) {
            sendReceivedReceipt(ppacket, NxinChatMessageBodyStyle.nxChat);
        }

        // new it IMmessage by ppacket
        HashMap<String, String> chatMap = NxinMessageUtil.parseNxinPacket(ppacket);
        if (NxinMessageUtil.isValidMessage(chatMap)) {
            ChatMessage chatMsg = chatStore.buildChatMessage(chatMap, ppacket);
            // handleMessage runs before the blacklist check, so a blocked sender's message still
            // reaches the builder before processing stops.
            chatStore.handleMessage(chatMsg);
            String from = StringUtils.extractJid(ppacket.getFrom());
            if (BlacklistDao.getInstance().existsByJid(from)) {
                return;
            }
            boolean isNotify = true;
            String isOwn = chatMap.get("isOwn");
            // Copies flagged isOwn have from and to swapped and the source set to "0". They are
            // never notified, even when live.
            if (isOwn != null && isOwn.equals("true")) {
                String oldto = chatMsg.getmsg_to();
                String oldfrom = chatMsg.getmsg_from();
                chatMsg.setmsg_from(oldto);
                chatMsg.setmsg_to(oldfrom);
                chatMsg.setmsg_source("0");
                isNotify = false;
            } else if (isCurrentUser(chatMsg.getmsg_from())) {
                return;
            }

            if (delayed) {
                // Delayed messages take their time from the delay element rather than the arrival
                // time. They go to the offline task instead of being saved and notified here.
                chatMsg.setmsg_datetime(DelayXmlUtil.parseXmlTimestamp(xml));
                postTask("NewChat", chatMsg.getmsg_msgtype(), "", chatMsg.getmsg_from(), chatMsg.getmsg_to(), chatMsg.getmsg_content(), chatMsg);
            } else {
                chatStore.saveChatMessage(chatMsg);
                EventIMManager.sendChatReceiveEvent(chatMsg);
                if (isNotify) {
                    notifyNewMessage("NewChat", chatMsg);
                }
            }
        }
    }

    static boolean isDelayed(Packet ppacket) {
        return ppacket.getExtension("delay", "urn:xmpp:delay") != null
                || ppacket.getExtension("x", "jabber:x:delay") != null;
    }
}
