/*
 * Serialises incoming XMPP messages. Each message is added to an unbounded queue, and the first
 * caller that finds the processing flag clear drains the queue in order; other callers return at
 * once and leave their message for that loop. The message body holds only a number that picks the
 * handler. Non-chat types and empty bodies are ignored. Delayed messages are also recorded with
 * GroupChatBatcher before dispatch.
 */
package com.dorravex.OAConnect.ChatService.dispatch;

import android.text.TextUtils;

import com.dorravex.OAConnect.ChatService.batch.GroupChatBatcher;
import com.dorravex.OAConnect.Manager.dao.TaggedBase;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageBodyStyle;

import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.packet.Message;

public class ChatMessageDispatcher extends TaggedBase {
    private static ChatMessageDispatcher instance;

    /**
     * Whether the message queue is currently being processed.
     */
    private boolean processing;
    /**
     * The queue is unbounded, so offer never blocks and never rejects a message.
     */
    private LinkedBlockingQueue<Message> messageQueue;

    private ChatMessageDispatcher() {
        processing = false;
        messageQueue = new LinkedBlockingQueue<Message>();
    }

    public static synchronized ChatMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new ChatMessageDispatcher();
        }
        return instance;
    }

    public void enqueueMessage(Message message) {
        messageQueue.offer(message);
        LogUtil.debug(getClassTag() + "---enqueueMessage---blockingQueue.size:" + messageQueue.size());
        // 如果同一时刻，只容许处理一个消息。
        processQueue();
    }

    public void processQueue() {
        try {
            // A call that finds a drain already running returns at once; the message it added
            // stays queued for that drain loop.
            if (!processing) {
                processing = true;
            } else {
                return;
            }
            while (true) {
                Message message = messageQueue.poll();
                LogUtil.debug(getClassTag() + "---dealWithMessage--blockingQueue.size:" + messageQueue.size());
                // The flag is cleared only when poll finds the queue empty. dispatchMessage
                // catches its own exceptions, so one bad message does not stop the loop.
                if (message == null) {
                    processing = false;
                    return;
                } else {
                    dispatchMessage(message);
                }
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    private void dispatchMessage(Message message) {
        try {
            if (message.getType().equals(Message.Type.chat)) {
                if (!TextUtils.isEmpty(message.getBody())) {
                    // A non-numeric body throws NumberFormatException, which the catch below
                    // handles by dropping the message.
                    int nxinStyle = Integer.parseInt(message.getBody());

                    // A delay element marks a message delivered offline.
                    if (ChatDispatcher.isDelayed(message)) {
                        // This recording is an extra step; the message is still dispatched below.
                        GroupChatBatcher.getInstance().recordPacket(message, nxinStyle);
                    }

                    // Example: a body equal to nxChat's value goes to ChatDispatcher.processChat,
                    // and a number that matches no branch is dropped silently.
                    if (nxinStyle == NxinChatMessageBodyStyle.nxChat.getValue()) {
                        ChatDispatcher.getInstance().processChat(message);
                    } else if (nxinStyle == NxinChatMessageBodyStyle.nxPublic.getValue()) {
                        PublicChatService.getInstance().onPacketReceived(message);
                    } else if (nxinStyle == NxinChatMessageBodyStyle.nxGroup.getValue()) {
                        GroupChatPacketHandler.getInstance().handlePacket(message);
                    } else if (nxinStyle == NxinChatMessageBodyStyle.nxNotify.getValue()) {
                        NotifyPacketHandler.getInstance().handlePacket(message);
                    } else if (nxinStyle == NxinChatMessageBodyStyle.nxNormal.getValue()) {
                        ContactPacketHandler.getInstance().handlePacket(message);
                    } else if (nxinStyle == NxinChatMessageBodyStyle.nxBrodcast.getValue()) {
                        BroadcastDispatcher.getInstance().processBroadcast(message);
                    } else if (nxinStyle == NxinChatMessageBodyStyle.received.getValue()) {
                        ReceiptHandler.getInstance().handleReceipt(message);
                    } else if (nxinStyle == NxinChatMessageBodyStyle.nxData.getValue()) {
                        OrganizeDispatcher.getInstance().processNormal(message);
                    } else if (nxinStyle == NxinChatMessageBodyStyle.organize_notice.getValue()) {
                        OrganizeDispatcher.getInstance().processOrganizeNotice(message);
                    }
                }
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }
}
