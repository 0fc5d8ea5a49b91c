/*
 * Callback that receives the ChatRoomModel after a chat room changes.
 */
package com.dorravex.OAConnect.im.listener;

import com.dorravex.OAConnect.Model.ChatRoomModel;

/**
 * 功能：房间修改监听
 */
public interface ChatRoomListener {
    void onRoomChanged(ChatRoomModel roomModel);
}
