/*
 * Renders a received file message (layout type 18). The row shows a thumbnail and text from the
 * JSON item in the message content, then gets the base class's file and avatar handlers. A row
 * whose content parses to null or carries no item gets no text, image or listeners.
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
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.image.ImageUtil;
import com.dorravex.OAConnect.Util.CommonUtils;

import java.util.Map;

public class ReceiveFileMessage extends BaseMessage implements BaseInterfaceMessage {
    /**
     * Shared parser, fetched once in the constructor and used on every bind.
     */
    private MsgDataJsonManager jsonManager;

    private ReceiveFileMessage(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler, Map<String, String> headIconMap) {
        super(mContext, chatTalkType, mHandler, headIconMap);
        jsonManager = MsgDataJsonManager.getInstance();
    }

    public static ReceiveFileMessage getInstance(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler, Map<String, String> headIconMap) {
        return new ReceiveFileMessage(mContext, chatTalkType, mHandler, headIconMap);
    }

    @Override
    public View getLayout(View convertView, final BaseChatMessage chatMsg, int LayoutType) {
        // Only layout type 18 is handled; any other type gets convertView back unchanged.
        if (18 == LayoutType) {
            final ChatViewHolder holder;
            if (convertView == null) {
                holder = new ChatViewHolder();
                convertView = View.inflate(mContext, R.layout.chat_item_from_file, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);

                holder.nickname = (TextView) convertView.findViewById(R.id.chat_friend_nickname);
                holder.chatting_location_title = (TextView) convertView.findViewById(R.id.txtTitle);
                holder.img = (ImageView) convertView.findViewById(R.id.chat_image);
                holder.content = (TextView) convertView.findViewById(R.id.txtContent);
                holder.chatting_click_area = (LinearLayout) convertView.findViewById(R.id.cha_img_linear);
                convertView.setTag(holder);
            } else {
                // A recycled row reads back the holder stored in its tag when it was first
                // inflated.
                holder = (ChatViewHolder) convertView.getTag();
            }

            // Binding goes on only when the avatar, image, content and click-area views all exist.
            if (CommonUtils.isNotNull(holder.avatar)) {
                if (CommonUtils.isNotNull(holder.img)) {
                    if (CommonUtils.isNotNull(holder.content)) {
                        if (CommonUtils.isNotNull(holder.chatting_click_area)) {
                            /* UI */
                            holder.img.setBackgroundDrawable(null);
                            // The image background is cleared just before this, so a recycled row
                            // drops any background left from its earlier message.
                            MsgDataJsonModel jsonModel = jsonManager.parse(chatMsg.getmsg_content());
                            if (jsonModel != null) {
                                // The parsed item is cast to MsgDataJsonItemModel; a null item
                                // skips all content and listeners below.
                                MsgDataJsonItemModel model = (MsgDataJsonItemModel) jsonModel.getDataModel();
                                if (model != null) {
                                    holder.content.setText(model.gettitle());
                                    holder.content.setText(model.getcontent());
                                    // The thumbnail is loaded as a 52 by 52 dp square, converted
                                    // to pixels for the device's density.
                                    ImageUtil.loadImage(model.getimgurl(), CommonUtils.dpToPx(mContext, 52.0F), CommonUtils.dpToPx(mContext, 52.0F), holder.img);
                                /* UI */

                                /* listener */
                                    avtarIntentType = 2;
                                    // The base class's file handler gets the holder and the
                                    // message; like the avatar listener, it is wired only when the
                                    // item exists.
                                    fileIntent(holder, chatMsg);


                                    if (CommonUtils.isNotNull(holder.nickname)) {
                                        showNickName(holder, chatMsg);
                                    }

                                    regAvatarListener(chatMsg, holder);
                                }
                            }
                            /* listener */
                        }
                    }
                }
            }
        }
        return convertView;
    }
}
