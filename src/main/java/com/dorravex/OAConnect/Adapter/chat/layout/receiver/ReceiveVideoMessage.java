/*
 * Builds the chat row for a received video message when getLayout is asked for layout type 8. The
 * message content is the cover image address, and the message property holds the length in
 * seconds, shown as a short timer. The click listener comes from the constructor but is stored in
 * a static field, so every instance shares the one most recently passed in.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.receiver;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatAdapter;
import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.view.video.view.VideoPlayImage;

import java.util.Map;

/**
 * 接收类型消息——视频
 */
public class ReceiveVideoMessage extends BaseMessage implements BaseInterfaceMessage {

    /**
     * Static, so constructing another instance replaces the listener for all existing ones.
     */
    private static BaseChatAdapter.VideoClick mVideoClick;

    public ReceiveVideoMessage(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler, Map<String, String> headIconMap, BaseChatAdapter.VideoClick click) {
        super(mContext, chatTalkType, mHandler, headIconMap);
        mVideoClick = click;
    }

    @Override
    public View getLayout(View convertView, BaseChatMessage chatMsg,
                          int LayoutType) {
        if (8 == LayoutType) {
            ChatViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ChatViewHolder();
                convertView = View.inflate(mContext,
                        R.layout.chat_item_from_video, null);
                viewHolder.videoPlayImg = (VideoPlayImage) convertView.findViewById(R.id.chat_from_video_image);
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);
                viewHolder.nickname = (TextView) convertView.findViewById(R.id.chat_friend_nickname);
                viewHolder.video_timer = (TextView) convertView.findViewById(R.id.chat_from_video_timer);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChatViewHolder) convertView.getTag();
            }

            // Binding happens only when the cover, avatar and timer views all exist. Otherwise the
            // row is returned with nothing bound.
            if (CommonUtils.isNotNull(viewHolder.videoPlayImg)&&
                    (CommonUtils.isNotNull(viewHolder.avatar))&&
                            (viewHolder.videoPlayImg != null) && CommonUtils.isNotNull(viewHolder.video_timer))
            {
                String videoImgPath = chatMsg.getmsg_content();
                // A fixed query string is appended to the content to form the cover image request.
                viewHolder.videoPlayImg.setPlayBackImage(videoImgPath + "?imageView2/1/w/160/h/280");
                chatMsg.getmsg_url();
                String videoTimer = chatMsg.getmsg_property();//保存视频秒数
                if (StringUtils.isNotEmpty(videoTimer)) {
                    try {
                        // Values under 10 get a leading zero, so "7" shows as 0:07 and "45" as
                        // 0:45. A value that is not a number throws, is caught and logged, and
                        // leaves the timer's earlier text in place.
                        if (Integer.parseInt(videoTimer) < 10) {
                            viewHolder.video_timer.setText("0:0" + videoTimer);
                        } else {
                            viewHolder.video_timer.setText("0:" + videoTimer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty duration shows 0:00.
                    viewHolder.video_timer.setText("0:00");
                }
                // Every row gets the same shared listener.
                viewHolder.videoPlayImg.setOnClickListener(mVideoClick);
                super.avtarIntentType = 2;
                if (CommonUtils.isNotNull(viewHolder.nickname))
                    super.showNickName(viewHolder, chatMsg);

                super.regAvatarListener(chatMsg, viewHolder);
            }


        }

        return convertView;
    }
}
