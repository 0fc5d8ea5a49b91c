/*
 * Builds or reuses the chat row for a received forwarded item when the adapter asks for layout
 * type 14, and otherwise hands back the given view untouched. A new row is inflated once, and its
 * child views are cached in a ChatViewHolder stored as the view's tag so recycled rows skip the
 * lookups. The message body is parsed by MsgDataJsonManager, and the parsed item model fills the
 * title, the content and a thumbnail. BaseMessage helpers then add web info, the nickname and the
 * avatar click handler. Rows missing a required view, or whose parse result or data model is null,
 * get no new content.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.receiver;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Data.MsgDataJsonEnum;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.Map;

/**
 * 描述: 接收 转发
 */
public class ReceiveForwardingMessage extends BaseMessage implements BaseInterfaceMessage {

    /**
     * Obtained once when the object is built and reused to decode the body of every row this
     * instance draws.
     */
    private MsgDataJsonManager jsonManager = MsgDataJsonManager.getInstance();


    /**
     * Private, so instances come only through getInstance, which passes the context, chat type,
     * handler and head icon map straight to BaseMessage.
     */
    private ReceiveForwardingMessage(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler,
                                     Map<String, String> headIconMap) {
        super(mContext, chatTalkType, mHandler, headIconMap);
    }

    /**
     * Each call creates a fresh instance rather than returning a shared one.
     */
    public static ReceiveForwardingMessage getInstance(
            Context mContext, BaseChatEnumType chatTalkType,
            Handler mHandler, Map<String, String> headIconMap) {
        return new ReceiveForwardingMessage(mContext, chatTalkType, mHandler, headIconMap);
    }

    @Override
    public View getLayout(View convertView, BaseChatMessage chatMsg, int LayoutType) {
        // Any other layout type skips all binding, and convertView is returned as received, which
        // may be null.
        if (14 == LayoutType) {
            ChatViewHolder holder;
            // Inflation and view lookups happen only when the list offers no recycled view;
            // otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ChatViewHolder();
                convertView = View.inflate(mContext, R.layout.chat_item_from_forwarding, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);
                holder.sendError = (TextView) convertView.findViewById(R.id.chatting_state_iv);
                holder.notifBar = (ProgressBar) convertView.findViewById(R.id.chat_notif_bar);
                holder.sendError = (TextView) convertView.findViewById(R.id.chat_send_error);
                holder.chatting_location_title = (TextView) convertView.findViewById(R.id.txtTitle);
                holder.img = (ImageView) convertView.findViewById(R.id.chat_image);
                holder.content = (TextView) convertView.findViewById(R.id.txtContent);
                holder.chatting_click_area = (LinearLayout) convertView.findViewById(R.id.chatting_click_area);
                holder.nickname = (TextView) convertView.findViewById(R.id.chat_friend_nickname);
                // Stored with the untagged setTag, so the else branch can cast getTag() back only
                // if the recycled view was produced by this same path.
                convertView.setTag(holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }
            // Every one of these views must exist in the inflated layout; if any is missing, the
            // row is returned without its text, image or listeners being set.
            if (CommonUtils.isNotNull(holder.avatar) &&
                    CommonUtils.isNotNull(holder.chatting_location_title) &&
                    CommonUtils.isNotNull(holder.img) && CommonUtils.isNotNull(holder.content)
                    && CommonUtils.isNotNull(holder.chatting_click_area)) {
                MsgDataJsonModel jsonModel = jsonManager.parse(chatMsg.getmsg_content());
                if (jsonModel != null) {
                    // The cast requires that the parsed data model is a MsgDataJsonItemModel; any
                    // other model type throws ClassCastException here.
                    MsgDataJsonItemModel model = (MsgDataJsonItemModel) jsonModel.getDataModel();
                    if (model != null) {
                        // Push messages put the model's title into the content view and leave the
                        // title view unwritten; every other type fills the title and content
                        // separately.
                        if (jsonModel.getType().equals(MsgDataJsonEnum.push)) {
                            holder.content.setText(model.getTitle());
                        } else {
                            holder.chatting_location_title.setText(model.gettitle());
                            holder.content.setText(model.getContent());
                        }
                        // Width and height are both the pixel value that CommonUtils.dpToPx
                        // returns for 52, so the thumbnail is requested as a square.
                        ImageLoader.loadImageWithSize(model.getimgurl(), CommonUtils.dpToPx(mContext, 52.0F), CommonUtils.dpToPx(mContext, 52.0F), holder.img);
                        showWebInfo(holder, jsonModel, chatMsg);
                        // This base-class field is assigned before regAvatarListener runs below,
                        // so the listener registration sees this value.
                        avtarIntentType = 2;

                        // The nickname view is optional in this layout, so the nickname is shown
                        // only when it was found.
                        if (CommonUtils.isNotNull(holder.nickname)) {
                            showNickName(holder, chatMsg);
                        }
                        regAvatarListener(chatMsg, holder);
                    }
                }
            }
        }
        return convertView;
    }
}
