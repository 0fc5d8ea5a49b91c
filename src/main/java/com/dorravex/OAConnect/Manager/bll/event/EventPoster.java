/*
 * Static helpers that post login, chat and circle events on the default greenrobot EventBus. Every
 * subscriber registered for an event's class receives it. Each helper builds a new event object
 * per call, and none keeps any state.
 */
package com.dorravex.OAConnect.Manager.bll.event;

import com.dorravex.OAConnect.Model.eventbus.domain.BasicMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatMessageEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.LoginMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.SupplyDemandEvent;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class EventPoster {

    public static void postLogin() {
        // Login events carry a numeric code: 999 for login, 0 for reset and 1000 for logout.
        EventBus.getDefault().post(new LoginMsgEvent(LoginMsgEvent.TYPE_LOGIN));
    }

    public static void postLoginReset() {
        EventBus.getDefault().post(new LoginMsgEvent(0));
    }

    public static void postLogout() {
        EventBus.getDefault().post(new LoginMsgEvent(LoginMsgEvent.TYPE_LOGOUT));
    }

    public static void postChatUnread() {
        EventBus.getDefault().post(new ChatMessageEvent(ChatMessageEvent.TYPE_ToUnreadChatMessage));
    }

    public static void postChatRead() {
        // The chat type codes 9 here and 8 in postChatNew are passed as literals. Subscribers tell
        // chat events apart by this code.
        EventBus.getDefault().post(new ChatMessageEvent(9));
    }

    public static void postChatNew() {
        EventBus.getDefault().post(new ChatMessageEvent(8));
    }

    //发送圈子供应贴事件和供求事件
    public static void postCircleSupplyEvents() {
        // Posts two events in this order: a CircleNoteMsgEvent tagged CircleSupplyPost, then a
        // SupplyDemandEvent. Both carry empty strings and the current time.
        EventBus.getDefault().post(new CircleNoteMsgEvent("", "", new Date(), 1, null, CircleNoteMsgEvent.CircleNoteSource.CircleSupplyPost));
        EventBus.getDefault().post(new SupplyDemandEvent("", "", new Date(), 0, null));
    }

    //发送圈子供求消息
    public static void postSupplyDemandEvent() {
        // Unlike the other helpers, this one passes a null date, so subscribers that read the date
        // must allow for null.
        EventBus.getDefault().post(new SupplyDemandEvent("", "", null, 0, null));
    }

    //发送圈子消息
    public static void postCircleMsg() {
        // The message carries only empty strings, the current time and a zero value, so it serves
        // as a plain signal.
        EventBus.getDefault().post(new BasicMsgEvent("", "", new Date(), 0));
    }
}
