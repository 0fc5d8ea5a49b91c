/*
 * Builds or reuses the row for a received picture when the layout type is 4, and otherwise returns
 * the given view unchanged. The cached ChatViewHolder is kept under the keyed tag
 * R.string.app_name, not the plain tag. A preview path taken from the message property is
 * displayed, falling back to the full URL when it is empty. Tapping the image hands the full URL
 * to ImageClick, and the nickname and avatar listener are set through BaseMessage helpers.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.receiver;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.ImageClick;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.Map;

/**
 * 描述: 接收 图片
 */
public class ReceiveImgMessage extends BaseMessage implements BaseInterfaceMessage {

    private ReceiveImgMessage(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler,
                              Map<String, String> headIconMap) {
        super(mContext, chatTalkType, mHandler, headIconMap);
    }

    public static ReceiveImgMessage getInstance(
            Context mContext, BaseChatEnumType chatTalkType,
            Handler mHandler, Map<String, String> headIconMap) {
        return new ReceiveImgMessage(mContext, chatTalkType, mHandler, headIconMap);
    }

    @Override
    public View getLayout(View convertView, BaseChatMessage chatMsg, int LayoutType) {
        if (4 == LayoutType) {
            ChatViewHolder holder;
            if (convertView == null) {
                holder = new ChatViewHolder();
                convertView = View.inflate(mContext, R.layout.chat_item_from_picture, null);
                holder.img = (ImageView) convertView.findViewById(R.id.chat_image);
                holder.avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);
                holder.nickname = (TextView) convertView.findViewById(R.id.chat_friend_nickname);
                // Stored under a keyed tag, so it must be read back with the same key, as the else
                // branch does; a plain getTag() would not return this holder.
                convertView.setTag(R.string.app_name, holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag(R.string.app_name);
            }
            // Both the picture and the avatar views are required; without either of them, the row
            // is returned unbound.
            if (CommonUtils.isNotNull(holder.img) && CommonUtils.isNotNull(holder.avatar)) {
                if (holder.img != null) {
                    // The message property holds the preview path and the URL holds the full
                    // image. For example, property "" and URL "a.jpg" make both the display and
                    // the click use "a.jpg".
                    String smallImgPath = chatMsg.getmsg_property();
                    String imgPath = chatMsg.getmsg_url();
                    if (TextUtils.isEmpty(smallImgPath)) {
                        smallImgPath = imgPath;
                    }

                    // The target is whatever imageViewFitSize, a base-class helper, returns for
                    // this message and image view.
                    ImageLoader.displayImage(smallImgPath, imageViewFitSize(holder.img, chatMsg));
                    // A new listener is attached on every bind, so a recycled row opens the
                    // current message's full URL, never the preview path.
                    holder.img.setOnClickListener(new ImageClick(imgPath, chatMsg, mContext, chatTalkType));
                    // Assigned before regAvatarListener below, which runs with this base-class
                    // value.
                    avtarIntentType = 2;
                    if (CommonUtils.isNotNull(holder.nickname)) {
                        showNickName(holder, chatMsg);
                    }
                    regAvatarListener(chatMsg, holder);
                }
            }
        }
        return convertView;
    }

}
