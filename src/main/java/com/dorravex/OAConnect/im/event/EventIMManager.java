/*
 * Builds a ChatMsgChangeEvent for each kind of chat change and posts it on the default EventBus.
 * Screens registered there learn of received messages, deletions, status updates, friend
 * verification, group icon or permission changes, organization notices and chat-room messages.
 * Each method logs a fixed trace line, sets the event's type code, and fills only the fields that
 * type needs. The rest of the event stays at its defaults. The methods keep no state of their own
 * and can be called in any order.
 */
package com.dorravex.OAConnect.im.event;

import com.dorravex.OAConnect.Manager.dao.TaggedBase;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.Model.organize.OrganizeModel;
import com.dorravex.OAConnect.Util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 功能：EventBus管理类
 */
public class EventIMManager extends TaggedBase {
    // 会话列表页--收到消息
    public static void sendReceiveEvent(int type) {
        // Unlike the other senders, this one takes the type code from the caller, so any int is
        // posted as given and subscribers decide what it means.
        LogUtil.log("EventIMManager---sendEventAtReceiveMsg---");
        ChatMsgChangeEvent newEvent = new ChatMsgChangeEvent(type);
        EventBus.getDefault().post(newEvent);
    }

    //会话列表页--删除聊天信息
    public static void sendDeleteListEvent() {
        LogUtil.log("EventIMManager---SendDeleteChatMessageListEvent---");
        ChatMsgChangeEvent newEvent = new ChatMsgChangeEvent(ChatMsgChangeEvent.type_msg_delete);
        EventBus.getDefault().post(newEvent);
    }

    //会话列表页--更新消息状态
    public static void sendListUpdateEvent() {
        LogUtil.log("EventIMManager---SendChatMessageListUpdateEvent---");
        ChatMsgChangeEvent newEvent = new ChatMsgChangeEvent(ChatMsgChangeEvent.type_msg_update);
        EventBus.getDefault().post(newEvent);
    }
    // 会话检验页--同意/拒绝好友
    public static void sendVerifyEvent(int position){
        LogUtil.log("EventIMManager---SendChatMessageVerifyEvent---");
        ChatMsgChangeEvent newEvent = new ChatMsgChangeEvent(ChatMsgChangeEvent.type_msg_verify);
        // addPosition carries the caller's list index so the verify screen can tell which entry
        // was accepted or declined; no range check is made here.
        newEvent.addPosition = position;
        EventBus.getDefault().post(newEvent);
    }
    // 对话页面--收到消息
    public static void sendChatReceiveEvent(ChatMessage ChatMsg) {
        LogUtil.log("EventIMManager---SendChatReceiveEvent---");
        ChatMsgChangeEvent newEvent = new ChatMsgChangeEvent(ChatMsgChangeEvent.type_msg_chat_receive);
        newEvent.chatMsg = ChatMsg;
        EventBus.getDefault().post(newEvent);
    }
    // 对话页面--收到公众号消息
    public static void sendPublicReceiveEvent(PublicAccount_ChatMessage ChatMsg) {
        LogUtil.log("EventIMManager---sendEventAtReceivePublicChatMsg---");
        ChatMsgChangeEvent newEvent = new ChatMsgChangeEvent(ChatMsgChangeEvent.type_msg_public_receive);
        newEvent.publicChatMsg = ChatMsg;
        EventBus.getDefault().post(newEvent);
    }
    // 对话页面--群头像
    public static void sendGroupIconEvent(String id, String icon) {
        LogUtil.log("EventIMManager---sendEventAtReceiveGroupIcon---");
        ChatMsgChangeEvent newEvent = new ChatMsgChangeEvent(ChatMsgChangeEvent.type_msg_group_icon);
        // The group icon and group permission events both put the room id in ChatMsg_RoomId, so
        // subscribers tell them apart only by the type code.
        newEvent.ChatMsg_RoomId = id;
        newEvent.roomIcon = icon;
        EventBus.getDefault().post(newEvent);
    }

    // 对话页面--群权限
    public static void sendGroupAuthEvent(String roomId,String authStatus,String authType){
        LogUtil.log("EventIMManager---sendEventAtReceiveGroupAuth---");
        ChatMsgChangeEvent newEvent = new ChatMsgChangeEvent(ChatMsgChangeEvent.type_msg_group_auth);
        newEvent.ChatMsg_RoomId = roomId;
        newEvent.authStatus = authStatus;
        newEvent.authType = authType;
        EventBus.getDefault().post(newEvent);
    }

    // 组织架构--OA消息
    public static void sendOrganizeEvent(OrganizeModel model,int oMsgType) {
        LogUtil.log("EventIMManager---sendEventAtReceiveOrganizeMsg---");
        ChatMsgChangeEvent newEvent = new ChatMsgChangeEvent(ChatMsgChangeEvent.type_msg_organize_notify);
        newEvent.organizeModel = model;
        // oMsgType is passed through unchanged so one organize_notify type can carry several kinds
        // of organization message.
        newEvent.oMsgType = oMsgType;
        EventBus.getDefault().post(newEvent);
    }

    // 会话列表页--圈聊消息
    public static void sendChatRoomEvent(List<ChatRoomMessage> eventList) {
        LogUtil.log("EventIMManager---sendEventAtReceiveChatRoomMsg---");
        ChatMsgChangeEvent newEvent = new ChatMsgChangeEvent(ChatMsgChangeEvent.type_msg_chatRoom_receive);
        // The list reference itself is stored, so changes the caller makes to it after posting are
        // visible to subscribers.
        newEvent.eventList = eventList;
        EventBus.getDefault().post(newEvent);
    }
}
