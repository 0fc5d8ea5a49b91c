/*
 * Chat list and chat room refresh notice whose type codes share the inherited int type field with
 * MsgEvent's own codes.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import java.util.Date;

public class ChatMessageEvent extends MsgEvent {
    /** 通知chatFragment，刷新通信录 */
    public static final int TYPE_REFRESH_CONTACT = 10;

    /** 通知群聊界面，刷新成员（名称、组织结构变化，都需要刷新界面成员数据 */
    public static final int TYPE_RefreshChatRoomMember=6;

    /** 通知chatFragment，刷新公众号 */
    public static final int TYPE_RefreshPublicAccount = 9;

    public static final int TYPE_ToUnreadChatMessage = 7;

    public static final int TYPE_ToChatMessageTop = 8;
    public ChatMessageEvent(String mid, String content, Date datetime, int type) {
        super(mid, content, datetime, type);
    }

    /**
     * Fills mid and content with empty strings and stamps the current time, so only the type
     * carries meaning.
     */
    public ChatMessageEvent(int type) {
        super("", "", new Date(), type);
    }
}
