/*
 * Group chat room notice whose codes 6 and 7 share the int type field with the codes inherited
 * from MsgEvent.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import java.util.Date;

public class ChatRoomMsgEvent extends MsgEvent {
    /** 通知groupRoom，刷新已有消息中的名称 */
    public static final int TYPE_MESSAGE_REFRUSH = 6;
    public static final int TYPE_CHAT_ROOM_MEMBER = 7;
    public ChatRoomMsgEvent(String mid, String content, Date datetime, int type) {
        super(mid, content, datetime, type);
    }
}
