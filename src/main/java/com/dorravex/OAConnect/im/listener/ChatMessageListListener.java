/*
 * Callback for a changed conversation-list entry or a whole-list refresh.
 */
package com.dorravex.OAConnect.im.listener;

import com.dorravex.OAConnect.Model.chat.ChatMessageList;

public interface ChatMessageListListener {
    void onMessageListChanged(ChatMessageList chatMsg);
    void onListRefresh();
}
