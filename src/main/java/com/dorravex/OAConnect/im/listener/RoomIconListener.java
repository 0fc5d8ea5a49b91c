/*
 * Callback for a group's updated room model or its new icon string.
 */
package com.dorravex.OAConnect.im.listener;

import com.dorravex.OAConnect.Model.ChatRoomModel;

/**
 * 功能：更换群头像监听
 */
public interface RoomIconListener {
    void onRoomUpdated(ChatRoomModel roomModel);
    void onRoomIconChanged(String roomIcon);
}
