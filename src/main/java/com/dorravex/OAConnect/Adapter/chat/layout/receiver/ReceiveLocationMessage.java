/*
 * Builds or reuses the row for a received map location when the layout type is 12, and otherwise
 * returns the given view unchanged. The holder caches the avatar, the clickable area, the location
 * text and the nickname, and is stored as the view's plain tag. On each bind, the message property
 * is shown as the location text, the click area gets a LocationClick for this message, and the
 * nickname and avatar listener are set through BaseMessage helpers.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.receiver;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;

import java.util.Map;

/**
 * 描述: 接收 地图位置
 */
public class ReceiveLocationMessage extends BaseMessage implements BaseInterfaceMessage {

    private ReceiveLocationMessage(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler,
                                   Map<String, String> headIconMap) {
        super(mContext, chatTalkType, mHandler, headIconMap);
    }

    public static ReceiveLocationMessage getInstance(
            Context mContext, BaseChatEnumType chatTalkType,
            Handler mHandler, Map<String, String> headIconMap) {
        return new ReceiveLocationMessage(mContext, chatTalkType, mHandler, headIconMap);
    }

    @Override
    public View getLayout(View convertView, BaseChatMessage chatMsg, int LayoutType) {
        if (12 == LayoutType) {
            ChatViewHolder holder;
            if (convertView == null) {
                holder = new ChatViewHolder();
                // Inflated only when no recycled view is offered; the holder keeps the lookups
                // from being repeated on later binds.
                convertView = View.inflate(mContext, R.layout.chat_item_from_location, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);
                holder.chatting_click_area = (LinearLayout) convertView.findViewById(R.id.chatting_click_area);
                holder.chatting_location_info = (TextView) convertView.findViewById(R.id.chatting_location_info);
                holder.nickname = (TextView) convertView.findViewById(R.id.chat_friend_nickname);
                convertView.setTag(holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }
            // The avatar, click area and location text must all exist; otherwise no text or
            // listeners are set and the row is returned as it was.
            if (CommonUtils.isNotNull(holder.avatar) && CommonUtils.isNotNull(holder.chatting_click_area) &&
                    CommonUtils.isNotNull(holder.chatting_location_info) && CommonUtils.isNotNull(holder.chatting_location_info)) {

                // The location description is read from the message property, not from the message
                // content.
                holder.chatting_location_info.setText(chatMsg.getmsg_property());
                // The listener is replaced on every bind, so a recycled row always acts on the
                // message now shown.
                holder.chatting_click_area.setOnClickListener(new LocationClick(chatMsg));
                if (CommonUtils.isNotNull(holder.chatting_click_area)) {
                    // Set before regAvatarListener so that call runs with this base-class value.
                    avtarIntentType = 2;
                    if (CommonUtils.isNotNull(holder.nickname)) {
                        // The nickname view is optional and is filled only when the layout
                        // provides it.
                        showNickName(holder, chatMsg);
                    }
                    regAvatarListener(chatMsg, holder);
                }
            }
        }
        return convertView;
    }
}
