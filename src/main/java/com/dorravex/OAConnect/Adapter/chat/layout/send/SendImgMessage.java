/*
 * Builds and binds the list row for an outgoing picture message. getLayout fits the image view to
 * the picture with imageViewFitSize, then chooses a source in order: the local file if it exists,
 * else the message property, else the remote url. A tap opens ImageClick with the local file when
 * one exists, otherwise with the remote url. The holder is stored under the R.string.company tag
 * key rather than the default tag, so any code that reads it back must use the same key.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.send;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.ImageClick;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.Map;

public class SendImgMessage extends BaseMessage implements BaseInterfaceMessage {

    private SendImgMessage(Context mContext, BaseChatEnumType chaMsgType, Handler mHandler, Map<String, String> headIconMap) {
        super(mContext, chaMsgType, mHandler, headIconMap);
    }

    public static SendImgMessage getInstance(Context mContext, BaseChatEnumType chaMsgType, Handler mHandler, Map<String, String> headIconMap) {
        return new SendImgMessage(mContext, chaMsgType, mHandler, headIconMap);
    }

    /**
     * 组织聊天的条目内容布局
     */
    @Override
    public View getLayout(View convertView, final BaseChatMessage chaMsg, int LayoutType) {
        // Only layout type 3 is bound; other types return convertView unchanged.
        if (3 == LayoutType) {
            ChatViewHolder holder;
            if (convertView == null) {
                holder = new ChatViewHolder();
                convertView = View.inflate(mContext, R.layout.chat_item_to_picture, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);
                holder.notifBar = (ProgressBar) convertView.findViewById(R.id.chat_notif_bar);
                holder.sendError = (TextView) convertView.findViewById(R.id.chat_send_error); // 状态图(发送失败的时候显示)
                holder.img = (ImageView) convertView.findViewById(R.id.chat_image);
                // This is a keyed tag, which getTag without a key does not return.
                convertView.setTag(R.string.company, holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag(R.string.company);
            }

            if (CommonUtils.isNotNull(holder.avatar) && CommonUtils.isNotNull(holder.notifBar) && CommonUtils.isNotNull(holder.sendError) && CommonUtils.isNotNull(holder.img)) {

                String imgPath = chaMsg.getmsg_url();
                String imgLocalPath = chaMsg.getmsg_path();
                String smallImgPath = chaMsg.getmsg_property();

                //等比例显示图片
                ImageView ivFit = imageViewFitSize(holder.img, chaMsg);

                //显示图片,优先选择本地图片,其次缩略图
                if (StringUtils.isNotEmpty(imgLocalPath) && FileUtil2.fileExists(imgLocalPath)) {
                    imgLocalPath = "file://" + imgLocalPath;
                    ImageLoader.displayImage(imgLocalPath, ivFit);
                    imgPath = imgLocalPath;
                } else {
                    // When the property is empty, the remote url is used; when both are empty, the
                    // literal "1" is passed, so displayImage never receives an empty string.
                    if (TextUtils.isEmpty(smallImgPath)) {
                        smallImgPath = imgPath;
                    }
                    if (TextUtils.isEmpty(smallImgPath)) {
                        smallImgPath = "1";
                    }
                    ImageLoader.displayImage(smallImgPath, ivFit);
                }

                // A listener is attached only when a path exists; with no local file and an empty
                // url, no listener is set on this bind.
                if (!TextUtils.isEmpty(imgPath)) {
                    holder.img.setOnClickListener(new ImageClick(imgPath, chaMsg, mContext, chatTalkType));
                }

                // avtarIntentType is set to 1 just before regAvatarListener is called for this
                // row.
                showNotifBar(holder, chaMsg);
                /** 头像跳转类型 */
                avtarIntentType = 1;
                regAvatarListener(chaMsg, holder);
            }
        }
        return convertView;
    }
}
