/*
 * Callback for message-list actions: deleting a conversation's latest message and pinning or
 * unpinning it.
 */
package com.dorravex.OAConnect.im.listener;

import com.dorravex.OAConnect.Model.chat.ChatMessageList;

/**
 * 功能：消息操作的回调监听类
 */
public interface MessageListActionListener {
    void onDeleteLastMessage(ChatMessageList messageList); // 删除最新的聊天信息
    void onSetTopMessage(ChatMessageList messageList); // 设置对应 会话置顶/取消置顶
}
