package com.dorravex.OAConnect.Adapter.chat;

import android.view.View;

import com.dorravex.OAConnect.Model.chat.BaseChatMessage;

/**
 * 消息布局接口: each message layout fills (or inflates) the row view for one layout type.
 */
public interface BaseInterfaceMessage {

    View getLayout(View convertView, BaseChatMessage chatMsg, int LayoutType);
}
