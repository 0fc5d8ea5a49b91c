/*
 * Posts MessageListEvent instances on the default EventBus for the message list screen. One asks
 * subscribers to delete a conversation's latest message; the other asks them to pin or unpin it.
 * Each event carries a type code and the ChatMessageList it concerns.
 */
package com.dorravex.OAConnect.im.event;

import com.dorravex.OAConnect.Manager.dao.TaggedBase;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.Model.eventbus.domain.im.MessageListEvent;
import com.dorravex.OAConnect.Util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 功能：EventBus管理类——消息列表事件
 */
public class MsgListEventManager extends TaggedBase {

    // 消息页面--删除消息
    public static void sendDeleteLastMsgEvent(ChatMessageList model) {
        LogUtil.log("MsgListEventManager---sendEventDeleteLastMsg---");
        MessageListEvent newEvent = new MessageListEvent();
        // The type is read from a field of the event instance, while sendSetTopEvent uses the
        // static type_msg_list_top.
        newEvent.type = newEvent.type_delete_last_msg;
        newEvent.model = model;
        EventBus.getDefault().post(newEvent);
    }

    // 消息页面--消息置顶
    public static void sendSetTopEvent(ChatMessageList model) {
        LogUtil.log("MsgListEventManager---sendEventAtSettingMsgTop---");
        MessageListEvent newEvent = new MessageListEvent();
        // Both actions share one event class, so the type field is what tells subscribers which
        // one to apply.
        newEvent.type = MessageListEvent.type_msg_list_top;
        newEvent.model = model;
        EventBus.getDefault().post(newEvent);
    }
}
