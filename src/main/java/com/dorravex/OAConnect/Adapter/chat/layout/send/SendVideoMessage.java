/*
 * Builds the list row for a video message of layout type 7, reusing a recycled row's
 * ChatViewHolder or inflating chat_item_to_video and caching its views. The message content serves
 * as the preview image address and the message property as a seconds count for the duration label.
 * Every video row attaches the one click listener kept in a static field, then runs showNotifBar
 * and regAvatarListener.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.send;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatAdapter;
import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.view.video.view.VideoPlayImage;

import java.util.Map;

public class  SendVideoMessage extends BaseMessage implements BaseInterfaceMessage {

	/**
	 * Static, so every instance uses the listener passed to the most recently constructed
	 * SendVideoMessage.
	 */
	private static BaseChatAdapter.VideoClick mVideoClick; 

	/**
	 * Unlike the other send rows, this constructor is public and there is no getInstance.
	 */
	public SendVideoMessage(Context mContext, BaseChatEnumType chaMsgType, Handler mHandler, Map<String,String> headIconMap, BaseChatAdapter.VideoClick click){
		super(mContext, chaMsgType, mHandler, headIconMap);

		mVideoClick = click;
	}

	@Override
	public View getLayout(View convertView, BaseChatMessage chatMsg, int LayoutType) {
		// 消息类型 Video—多媒体（新），
		if(7==LayoutType){
			ChatViewHolder holder;
			if(convertView == null){
				holder = new ChatViewHolder();
				convertView = View.inflate(mContext, R.layout.chat_item_to_video, null);

				holder.chat_video_layout = (RelativeLayout)convertView.findViewById(R.id.chat_video_layout);
				holder.avatar = (ImageView)convertView.findViewById(R.id.chat_avatar);
				holder.notifBar = (ProgressBar)convertView.findViewById(R.id.chat_notif_bar);
				holder.sendError = (TextView)convertView.findViewById(R.id.chat_send_error);
				holder.videoPlayImg = (VideoPlayImage)convertView.findViewById(R.id.chat_to_video_image);
				holder.video_timer = (TextView)convertView.findViewById(R.id.chat_to_video_timer);

				convertView.setTag(holder);
			}else{
				holder = (ChatViewHolder)convertView.getTag();
			}

			// chat_video_layout is cached but not part of this check; if any checked view is
			// missing, nothing is bound.
			if(CommonUtils.isNotNull(holder.avatar) &&
					CommonUtils.isNotNull(holder.notifBar) &&
					CommonUtils.isNotNull(holder.sendError) &&
					CommonUtils.isNotNull(holder.videoPlayImg) &&
					CommonUtils.isNotNull(holder.video_timer)){
				String videoImgPath = chatMsg.getmsg_content();
				String videoTimer = chatMsg.getmsg_property();

				// The prefix is chosen by the parsed value: "7" shows "0:07" and "42" shows
				// "0:42", while an empty property shows "0:00". A property that fails to parse
				// only prints the stack trace and leaves the label's existing text.
				if(StringUtils.isNotEmpty(videoTimer)){
					try{
						int timer = Integer.parseInt(videoTimer);

						if(timer < 10) {
							holder.video_timer.setText("0:0" + videoTimer);
						} else {
							holder.video_timer.setText("0:" + videoTimer);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				} else {
					holder.video_timer.setText("0:00");
				}

				// Appends a fixed query string with w/160 and h/280 parameters to the content
				// address before handing it to the preview view.
				holder.videoPlayImg.setPlayBackImage(videoImgPath+"?imageView2/1/w/160/h/280");
				// The shared static listener is attached, so every video row's preview reports
				// clicks to the same object.
				holder.videoPlayImg.setOnClickListener(mVideoClick);
				// 进度条
				showNotifBar(holder, chatMsg);
				// 头像点击
				avtarIntentType = 1;
				regAvatarListener(chatMsg,holder);
			}
		}
		return convertView;
	}

}
