package com.dorravex.OAConnect.Adapter.chat;

/**
 * 聊天类型: 单聊, 群聊, 公众号聊天
 */
public enum BaseChatEnumType {
    chat, groupchat, publicchat
}
