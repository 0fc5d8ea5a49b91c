/*
 * Builds and binds the list row for an outgoing file message. getLayout inflates or reuses the
 * row, parses the message content as JSON, and shows the item's text and a 52 dp square picture.
 * It then hands the row to showNotifBar, fileIntent and regAvatarListener from BaseMessage. A
 * failed parse skips only the text and picture.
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

public class SendFileMessage extends BaseMessage implements BaseInterfaceMessage {

    private SendFileMessage(Context mContext, BaseChatEnumType chaMsgType, Handler mHandler, Map<String, String> headIconMap) {
        super(mContext, chaMsgType, mHandler, headIconMap);
    }

    /**
     * Each call builds a new object; the constructor is private.
     */
    public static SendFileMessage getInstance(Context mContext, BaseChatEnumType chaMsgType, Handler mHandler, Map<String, String> headIconMap) {
        return new SendFileMessage(mContext, chaMsgType, mHandler, headIconMap);
    }

    private MsgDataJsonManager jsonManager = MsgDataJsonManager.getInstance();

    /**
     * 组织聊天的条目内容布局
     */
    @Override
    public View getLayout(View convertView, final BaseChatMessage chaMsg, int LayoutType) {
        // Only layout type 17 is bound; other types return convertView unchanged.
        if (17 == LayoutType) {
            ChatViewHolder holder;
            // The holder caches child views on first inflation; the tappable area is the view with
            // id cha_img_linear.
            if (convertView == null) {
                holder = new ChatViewHolder();
                convertView = View.inflate(mContext, R.layout.chat_item_to_file, null);

                holder.avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);
                holder.sendError = (TextView) convertView.findViewById(R.id.chatting_state_iv);
                holder.notifBar = (ProgressBar) convertView.findViewById(R.id.chat_notif_bar);
                holder.sendError = (TextView) convertView.findViewById(R.id.chat_send_error); // 状态图(发送失败的时候显示)
                holder.img = (ImageView) convertView.findViewById(R.id.chat_image);
                holder.content = (TextView) convertView.findViewById(R.id.txtContent);
                holder.chatting_click_area = (LinearLayout) convertView.findViewById(R.id.cha_img_linear);
                convertView.setTag(holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }

            if (CommonUtils.isNotNull(holder.avatar) && CommonUtils.isNotNull(holder.sendError) && CommonUtils.isNotNull(holder.notifBar) && CommonUtils.isNotNull(holder.img) && CommonUtils.isNotNull(holder.content) && CommonUtils.isNotNull(holder.chatting_click_area)) {

                // The background is cleared on every bind before the new picture loads, so a
                // recycled row does not keep the previous background.
                holder.img.setBackgroundDrawable(null);

                //Json字符解析
                final MsgDataJsonModel jsonModel = jsonManager.parse(chaMsg.getmsg_content());
                // Content that fails to parse leaves the item model null, and the text and icon
                // are then skipped.
                final MsgDataJsonItemModel jsonItemModel = jsonModel != null ? (MsgDataJsonItemModel) jsonModel.getDataModel() : null;
                if (CommonUtils.isNotNull(holder.content) && jsonItemModel != null) {
                    holder.content.setText(jsonItemModel.getcontent());
                }

                if (jsonItemModel != null) {
                    // The picture is requested at 52 dp on each side, converted to pixels by
                    // dpToPx for this context.
                    ImageLoader.loadImageWithSize(jsonItemModel.getimgurl(), CommonUtils.dpToPx(mContext, 52.0F), CommonUtils.dpToPx(mContext, 52.0F), holder.img);
                }

                // These calls run even when parsing failed, so the row still gets its status, its
                // file handling and its avatar listener.
                showNotifBar(holder, chaMsg);
                /** 头像跳转类型 */
                avtarIntentType = 1;

                // fileIntent receives the holder and message after avtarIntentType has been set to
                // 1.
                fileIntent(holder, chaMsg);

                /** 监听头像 */
                regAvatarListener(chaMsg, holder);
            }
        }
        return convertView;
    }
}
