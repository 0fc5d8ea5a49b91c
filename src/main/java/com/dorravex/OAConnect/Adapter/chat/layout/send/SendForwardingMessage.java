/*
 * Builds and binds the list row for an outgoing forwarded message whose JSON payload carries a
 * title, text and picture. getLayout inflates or reuses the row, parses the content, and returns
 * early when no item model is present. Otherwise it fills the title, the text and a 52 dp picture,
 * then passes the parsed model to showWebInfo. The status bar and avatar listener are registered
 * only after a successful parse.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.send;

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
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.Map;

public class SendForwardingMessage extends BaseMessage implements BaseInterfaceMessage {

    private SendForwardingMessage(Context mContext, BaseChatEnumType chaMsgType, Handler mHandler, Map<String, String> headIconMap) {
        super(mContext, chaMsgType, mHandler, headIconMap);
    }

    /**
     * Each call builds a new object; the constructor is private.
     */
    public static SendForwardingMessage getInstance(Context mContext, BaseChatEnumType chaMsgType, Handler mHandler, Map<String, String> headIconMap) {
        return new SendForwardingMessage(mContext, chaMsgType, mHandler, headIconMap);
    }

    private MsgDataJsonManager jsonManager = MsgDataJsonManager.getInstance();

    /**
     * 组织聊天的条目内容布局
     */
    @Override
    public View getLayout(View convertView, final BaseChatMessage chaMsg, int LayoutType) {
        // Only layout type 13 is bound; other types return convertView unchanged.
        if (13 == LayoutType) {
            ChatViewHolder holder;
            // The title goes in the txtTitle view and the tappable area is chatting_click_area;
            // all are cached in the holder kept as the view tag.
            if (convertView == null) {
                holder = new ChatViewHolder();
                convertView = View.inflate(mContext, R.layout.chat_item_to_forwarding, null);

                holder.avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);
                holder.sendError = (TextView) convertView.findViewById(R.id.chatting_state_iv);
                holder.notifBar = (ProgressBar) convertView.findViewById(R.id.chat_notif_bar);
                holder.sendError = (TextView) convertView.findViewById(R.id.chat_send_error); // 状态图(发送失败的时候显示)
                holder.chatting_location_title = (TextView) convertView.findViewById(R.id.txtTitle);
                holder.img = (ImageView) convertView.findViewById(R.id.chat_image);
                holder.content = (TextView) convertView.findViewById(R.id.txtContent);
                holder.chatting_click_area = (LinearLayout) convertView.findViewById(R.id.chatting_click_area);
                convertView.setTag(holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }

            if (CommonUtils.isNotNull(holder.avatar) && CommonUtils.isNotNull(holder.sendError) && CommonUtils.isNotNull(holder.notifBar) && CommonUtils.isNotNull(holder.chatting_location_title) && CommonUtils.isNotNull(holder.img) && CommonUtils.isNotNull(holder.content) && CommonUtils.isNotNull(holder.chatting_click_area)) {

                //Json字符解析
                final MsgDataJsonModel jsonModel = jsonManager.parse(chaMsg.getmsg_content());
                // Content that cannot be parsed, or carries no item model, is not bound.
                if (jsonModel == null || !(jsonModel.getDataModel() instanceof MsgDataJsonItemModel)) {
                    // The early return also skips showNotifBar, showWebInfo and regAvatarListener,
                    // so a row with unparsed content gets none of them on this bind.
                    return convertView;
                }
                // The cast cannot fail because the instanceof test above guarantees the type.
                final MsgDataJsonItemModel jsonItemModel = (MsgDataJsonItemModel) jsonModel.getDataModel();
                if (CommonUtils.isNotNull(holder.chatting_location_title)) {
                    holder.chatting_location_title.setText(jsonItemModel.gettitle());
                }
                holder.content.setText(jsonItemModel.getcontent());
                // The picture is requested at 52 dp on each side, converted to pixels for this
                // context.
                ImageLoader.loadImageWithSize(jsonItemModel.getimgurl(), CommonUtils.dpToPx(mContext, 52.0F), CommonUtils.dpToPx(mContext, 52.0F), holder.img);

                showNotifBar(holder, chaMsg);
                // showWebInfo receives the whole parsed model, not only the item, along with the
                // holder and message.
                showWebInfo(holder, jsonModel, chaMsg);
                /** 头像跳转类型 */
                avtarIntentType = 1;
                // avtarIntentType is set to 1 just before the avatar listener is registered.
                regAvatarListener(chaMsg, holder);
            }
        }
        return convertView;
    }
}
