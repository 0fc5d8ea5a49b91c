/*
 * Base for the chat-message senders. A subclass's prepareContent uses createMessage to build the
 * record that fits chatType, postSendEvent to set its state and announce it on the EventBus, and
 * saveMessage to store it, then goes on to uploadData and/or sendMessage. sendXmppMessage turns
 * the record into an XMPP packet and hands it to the send task manager, along with a listener that
 * later posts success or failure. chatType is read at every step to choose the single, group or
 * public-account path, and dispatchTask runs one of the three stages on the thread pool.
 */
package com.dorravex.OAConnect.im.message.sender;

import android.text.TextUtils;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Manager.bll.message.MessageFactory;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.Model.eventbus.domain.SendChatMsgEvent;
import com.dorravex.OAConnect.Task.ChatMessageSendTaskManager;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.listener.MessageSendListener;
import com.dorravex.OAConnect.im.message.PendingMessage;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacket;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageStateEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

import de.greenrobot.event.EventBus;

public abstract class MessageSender {
    /**
     * 消息工厂
     */
    protected MessageFactory messageFactory;
    /**
     * 发送者jid
     */
    protected String senderJid = "";
    /**
     * 接收者jid
     */
    public String toJid;
    /**
     * 发送者sessionId
     */
    public String senderSessionId;
    /**
     * 聊天类型（单聊、群聊、公众号聊天）
     */
    public BaseChatEnumType chatType = BaseChatEnumType.chat;
    /**
     * 群id 或者 公众号id
     */
    public String roomOrAccountId;

    /**
     * Chat-type-only constructor. It skips init, so messageFactory, senderJid and senderSessionId
     * stay unset; sendXmppMessage fetches the factory itself when it is null.
     */
    public MessageSender(BaseChatEnumType BaseChatType) {
        this.chatType = BaseChatType;
    }

    /**
     * Per-send constructor. chatType keeps its default of chat until the subclass constructor
     * assigns its own.
     */
    public MessageSender(String to, String PublicAttributeID) {
        this.roomOrAccountId = PublicAttributeID;
        this.toJid = to;
        init();
    }

    private void init() {
        messageFactory = MessageFactory.getInstance();
        LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
        senderJid = loginConfig.getJID();

        // senderSessionId is a new random message id from the factory, while senderJid comes
        // from the stored login config.
        senderSessionId = messageFactory.newMessageId();
    }

    protected String getTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * 生成消息对象
     */
    public BaseChatMessage createMessage(String content, NxinChatMessageTypeEnum type, String url, String property, String filePath, String size) {
        // The factory method is picked by chatType, and the sender session id is used as the
        // message id. The same constants 2 and "0" are passed for every kind, and the
        // public-account variant takes no url argument.
        BaseChatMessage publicMsg = null;
        if (chatType.equals(BaseChatEnumType.chat)) {// 单聊
            publicMsg = messageFactory.newChatMessage(senderSessionId, senderJid,
                    toJid, content, type, url, property, filePath, 2, "0",
                    System.currentTimeMillis(), size);
        } else if (chatType.equals(BaseChatEnumType.groupchat)) {// 群聊
            publicMsg = messageFactory.newChatRoomMessage(senderSessionId, senderJid,
                    toJid, roomOrAccountId, content, type, url, property, filePath, 2, "0",
                    System.currentTimeMillis(), size);
        } else if (chatType.equals(BaseChatEnumType.publicchat)) {// 公共号聊天
            publicMsg = messageFactory.newPublicAccountMessage(senderSessionId,
                    senderJid, toJid, roomOrAccountId, content, type, property, filePath, 2, "0",
                    System.currentTimeMillis(), size);
        }
        // getGifPath returns empty here, so a gif path is set only by a subclass that overrides
        // it.
        if (!TextUtils.isEmpty(getGifPath())) {
            publicMsg.setmsg_gifPath(getGifPath());
        }
        return publicMsg;
    }

    public String getGifPath() {
        return "";
    }

    /**
     * 把消息保存到数据库中
     */
    public void saveMessage(BaseChatMessage publicMsg) {
        // A null message is ignored. The cast must match chatType, because each store takes its
        // own message class.
        if (publicMsg != null) {
            if (chatType.equals(BaseChatEnumType.chat)) {//单对单聊天
                ChatMessageManager.getInstance().saveMessage((ChatMessage) publicMsg);
            } else if (chatType.equals(BaseChatEnumType.groupchat)) {//群聊
                GroupChatMessageManager.getInstance().insertMessage((ChatRoomMessage) publicMsg);
            } else if (chatType.equals(BaseChatEnumType.publicchat)) {//公共号聊天
                PublicAccountChatMessageManager.getInstance().insertMessage((PublicAccount_ChatMessage) publicMsg);
            }
        }
    }

    /**
     * xmpp协议发送消息
     *
     * @param lng,lat 发送位置信息时上传的经纬度
     */
    public void sendXmppMessage(BaseChatMessage publicMsg, String lng, String lat) {
        if (publicMsg != null) {
            // With no network the message is marked failed at once, and no packet is built or
            // queued.
            if (!NetworkUtil.getInstance().isConnected()) {
                postSendEvent(SendChatMsgEvent.sendFailureType, publicMsg);
            } else {
                NxinChatMessagePacket msg = null;
                String msg_size = publicMsg.getmsg_size();
                final NxinChatMessageTypeEnum controlType = publicMsg.getmsg_msgtype();
                String content = publicMsg.getmsg_content();
                String url = publicMsg.getmsg_url();
                String property = publicMsg.getmsg_property();
                final String msgId = publicMsg.getmsg_msgid();
                String from = publicMsg.getmsg_from();
                String to = publicMsg.getmsg_to();
                String msg_height = publicMsg.getMsg_height();
                String msg_width = publicMsg.getMsg_width();
                try {
                    LogUtil.info(getTag() + "sendXMPPMsg-- xml:3----msgId:" + msgId + "--url:" + url);
                    // The chat-type-only constructor leaves messageFactory null, so it is fetched
                    // here on first need.
                    if (messageFactory == null)
                        messageFactory = MessageFactory.getInstance();
                    // Group and public-account records must be the matching subclasses, because
                    // the room id or public account id is read through a cast. In newPublicMessage
                    // the type argument comes after property rather than before content.
                    if (chatType.equals(BaseChatEnumType.chat)) {//单对单聊天 发送消息
                        msg = messageFactory.newNxinMessage(msgId, from, to,
                                controlType, content, url, property, lng, lat, msg_size, msg_height, msg_width);
                    } else if (chatType.equals(BaseChatEnumType.groupchat)) {//群聊 发送消息
                        String roomId = ((ChatRoomMessage) publicMsg).getmsg_roomid();
                        msg = messageFactory.newGroupMessage(msgId, from, to,
                                roomId, controlType, content, url, property, lng, lat, msg_size, msg_height, msg_width);
                    } else if (chatType.equals(BaseChatEnumType.publicchat)) {//公众号聊天 发送消息
                        String publicAccountId = ((PublicAccount_ChatMessage) publicMsg).getmsg_publicid();
                        msg = messageFactory.newPublicMessage(msgId, from, to,
                                publicAccountId, content, url, property, controlType, lng, lat, msg_size, msg_height, msg_width);

                    }
                    LogUtil.info(getTag()
                            + "---sendXMPPMsg--xmlMsg:" + msg.serialize());
                    // The pending message pairs the stored record with its packet. Its listener
                    // reports the outcome through postSendEvent, but command-type messages produce
                    // no events here.
                    PendingMessage sendingThred = new PendingMessage();
                    sendingThred.prepareWithMessage(publicMsg, msg,
                            new MessageSendListener() {
                                @Override
                                public void onSendFailure(String packetID,
                                                          BaseChatMessage baseChatMessage) {
                                    LogUtil.info(getTag()
                                            + "---sendXMPPMsg--onSendingFailed---baseActivity消息发送失败--1");
                                    if (controlType.getValue() != NxinChatMessageTypeEnum.command.getValue()) {
                                        if (publicMsg != null) {
                                            postSendEvent(
                                                    SendChatMsgEvent.sendFailureType,
                                                    publicMsg);
                                        }
                                    }
                                }

                                @Override
                                public void onSendSuccess(String packetID,
                                                          BaseChatMessage baseChatMessage) {
                                    if (controlType.getValue() != NxinChatMessageTypeEnum.command.getValue()) {
                                        if (publicMsg != null) {
                                            postSendEvent(
                                                    SendChatMsgEvent.sendSuccessType,
                                                    publicMsg);
                                            LogUtil.info(getTag()
                                                    + "sendMsg--msg onSendingComplete-publicAccountMenuModel xml:5----成功:");
                                        }
                                    }
                                }
                            });
                    // Queued under the packet id. The actual sending and the later listener
                    // callbacks are left to ChatMessageSendTaskManager.
                    ChatMessageSendTaskManager.getInstance().addMessageSender(
                            msg.getPacketID(), sendingThred);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    LogUtil.info(getTag()
                            + "sendMsg--msg public-publicAccountMenuModel xml:5----失败:"
                            + e1.toString());
                    // A failure while building or queuing the packet refreshes the message list
                    // and marks the message failed, again skipping command messages.
                    if (controlType.getValue() != NxinChatMessageTypeEnum.command
                            .getValue()) {
                        //通知消息列表更新
                        EventIMManager.sendListUpdateEvent();
                        postSendEvent(SendChatMsgEvent.sendFailureType, publicMsg);
                    }
                }
            }
        }
    }

    /**
     * 更新消息发送状态并发出通知
     *
     * @param eventType     消息发送状态 : 成功、失败、发送中
     */
    public void postSendEvent(int eventType, BaseChatMessage publicMsg) {
        // Maps the event type to a stored state: failure to Failure, success to Success, progress
        // to Wait. Any other value leaves the state unchanged but still posts the event. Only the
        // object is changed; saving it is left to callers.
        if (eventType == SendChatMsgEvent.sendFailureType) {
            publicMsg.setmsg_state(NxinChatMessageStateEnum.Failure.getValue());
        } else if (eventType == SendChatMsgEvent.sendSuccessType) {
            publicMsg.setmsg_state(NxinChatMessageStateEnum.Success.getValue());
        } else if (eventType == SendChatMsgEvent.sendProgressType) {
            publicMsg.setmsg_state(NxinChatMessageStateEnum.Wait.getValue());
        }
        //发出通知
        SendChatMsgEvent baseChatMsgEvent = new SendChatMsgEvent();
        baseChatMsgEvent.setEventType(eventType);
        // Subscribers receive the chat type as its string name alongside the message.
        baseChatMsgEvent.setChatType(chatType.toString());
        baseChatMsgEvent.setBaseChatMessage(publicMsg);
        EventBus.getDefault().post(baseChatMsgEvent);
    }

    /**
     * 分配一个任务到线程池
     */
    public void dispatchTask(final int type, final BaseChatMessage chatMessage) {
        // Type 0 runs prepareContent, 1 runs uploadData and 2 runs sendMessage, all on a pool
        // thread. Types 1 and 2 need a message and show a toast instead when it is null; any other
        // type does nothing.
        ThreadPoolTask taskObject = new ThreadPoolTask();
        taskObject.setTaskName(getTag());
        taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                if (type == 0) {
                    prepareContent();
                } else if (type == 1) {
                    if (chatMessage == null) {
                        ToastUtil.showToast("chatMessage = null");
                    } else {
                        uploadData(chatMessage);
                    }
                } else if (type == 2) {
                    if (chatMessage == null) {
                        ToastUtil.showToast("chatMessage = null");
                    } else {
                        sendMessage(chatMessage);
                    }
                }
            }
        });
        ThreadPoolHelper.getTaskManager().execute(taskObject);
    }

    /**
     * 处理消息内容以得到发送至服务器的数据
     */
    public abstract void prepareContent();

    /**
     * 把数据上传到服务器
     */
    public abstract void uploadData(BaseChatMessage chatMessage);

    /**
     * 发送消息至对应的消息接收者(具体请看对应消息的处理)
     */
    public abstract void sendMessage(BaseChatMessage chatMessage);

}
