/*
 * Builds the chat row for a received plain text message when getLayout is asked for layout type 2.
 * The row's avatar, content and nickname views are found once and kept in a ChatViewHolder tag.
 * Each bind formats the text and passes the view to ChatUtils.linkifyText with the sender's JID,
 * nickname and head icon. It then hands the avatar and nickname to BaseMessage helpers.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.receiver;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.ChatUtils;

import java.util.Map;

/**
 * 接收类型消息——文字
 */
public class ReceiveTextMessage extends BaseMessage implements
        BaseInterfaceMessage {
    Context context;

    private ReceiveTextMessage(Context mContext, BaseChatEnumType chatTalkType,
                               Handler mHandler, Map<String, String> headIconMap) {
        super(mContext, chatTalkType, mHandler, headIconMap);
        context = mContext;
    }

    public static ReceiveTextMessage getInstance(Context mContext,
                                                 BaseChatEnumType chatTalkType, Handler mHandler,
                                                 Map<String, String> headIconMap) {
        ReceiveTextMessage sendMsg = new ReceiveTextMessage(mContext,
                chatTalkType, mHandler, headIconMap);
        return sendMsg;
    }

    @Override
    public View getLayout(View convertView, BaseChatMessage chatMsg,
                          int LayoutType) {
        // Other layout types return convertView unchanged.
        if (2 == LayoutType) {
            ChatViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ChatViewHolder();
                convertView = View.inflate(mContext,
                        R.layout.chat_item_from_msg, null);
                viewHolder.avatar = (ImageView) convertView
                        .findViewById(R.id.chat_avatar);
                viewHolder.content = (TextView) convertView
                        .findViewById(R.id.chat_content);
                viewHolder.nickname = (TextView) convertView
                        .findViewById(R.id.chat_friend_nickname);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChatViewHolder) convertView.getTag();
            }

            // The text is set before linkifyText runs, so the link step acts on the formatted
            // content already in the view.
            viewHolder.content.setText(TextFormatter.getInstance().format(chatMsg.getmsg_content()));
            //设置链接

            ChatUtils.linkifyText(viewHolder.content,getJID(chatMsg),getNickName(chatMsg),getHeadIcon(chatMsg));
            // The avatar intent type is stored on the shared BaseMessage state before
            // regAvatarListener runs, so it is in place when the listener is registered.
            super.avtarIntentType = 2;
            // The nickname view may be absent from the layout, in which case no nickname is shown.
            if(CommonUtils.isNotNull(viewHolder.nickname))
                super.showNickName(viewHolder, chatMsg);

            super.regAvatarListener(chatMsg, viewHolder);

        }

        return convertView;
    }

}
