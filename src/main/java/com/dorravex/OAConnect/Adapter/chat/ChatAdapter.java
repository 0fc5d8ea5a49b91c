package com.dorravex.OAConnect.Adapter.chat;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/**
 * 单聊消息的Adapter: every row is drawn by the shared message layouts of BaseChatAdapter.
 * The list is handed in later through changeList.
 */
public class ChatAdapter extends BaseChatAdapter {

    public ChatAdapter(Context context, Handler mHandler) {
        super(context, mHandler, BaseChatEnumType.chat);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getBaseView(convertView, list.get(position), getItemViewType(position), position);
    }
}
