/*
 * Empty common base for chat events that carry no MsgEvent fields.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

/**聊天事件基类
 */
public class ChatEventBase {

    public ChatEventBase() {
    }
}
