/*
 * Callback reporting whether a sent message succeeded, keyed by its packet ID.
 */
package com.dorravex.OAConnect.im.listener;

import com.dorravex.OAConnect.Model.chat.BaseChatMessage;

public interface MessageSendListener {
    void onSendSuccess(String packetId, BaseChatMessage chatMessage);
    void onSendFailure(String packetId, BaseChatMessage chatMessage);
}
