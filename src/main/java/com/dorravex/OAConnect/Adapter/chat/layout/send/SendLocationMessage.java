/*
 * Builds the list row for a location message of layout type 11. A recycled row reuses its
 * ChatViewHolder tag; otherwise chat_item_to_location is inflated and its five views are cached in
 * a new holder. Binding fills the location text from the message property and attaches a
 * LocationClick for the message to the click area. It then calls the BaseMessage helpers
 * showNotifBar and regAvatarListener.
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
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;

import java.util.Map;

public class SendLocationMessage extends BaseMessage implements BaseInterfaceMessage {
	
	/**
	 * Private, so instances come only from getInstance; every argument goes straight to
	 * BaseMessage.
	 */
	private SendLocationMessage(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler, Map<String,String> headIconMap){
		super(mContext, chatTalkType, mHandler, headIconMap);
	}
	
	/**
	 * Creates a new object on each call rather than returning a shared one.
	 */
	public static SendLocationMessage getInstance(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler, Map<String,String> headIconMap){
		return new SendLocationMessage(mContext,chatTalkType,mHandler,headIconMap);
	}
	
	@Override
	public View getLayout(View convertView, BaseChatMessage chatMsg, int LayoutType){
		// Any other layout type skips all work and hands convertView back untouched, which is null
		// when no row was supplied.
		if(11==LayoutType){
			ChatViewHolder holder;
			if(convertView == null){
				holder = new ChatViewHolder();
				convertView = View.inflate(mContext, R.layout.chat_item_to_location, null);
				
				holder.avatar = (ImageView)convertView.findViewById(R.id.chat_avatar);
				holder.sendError = (TextView)convertView.findViewById(R.id.chatting_state_iv);
				holder.notifBar = (ProgressBar)convertView.findViewById(R.id.chat_notif_bar);
				holder.chatting_click_area = (LinearLayout)convertView.findViewById(R.id.chatting_click_area);
				holder.chatting_location_info = (TextView)convertView.findViewById(R.id.chatting_location_info);
				
				convertView.setTag(holder);
			}else{
				holder = (ChatViewHolder)convertView.getTag();
			}
			
			// If the holder lacks any of the five views, for example a row inflated from another
			// layout, nothing is bound and the row is returned as it came.
			if(CommonUtils.isNotNull(holder.avatar) && 
					CommonUtils.isNotNull(holder.sendError) &&
					CommonUtils.isNotNull(holder.notifBar) &&
					CommonUtils.isNotNull(holder.chatting_click_area) && 
					CommonUtils.isNotNull(holder.chatting_location_info)){
				if(CommonUtils.isNotNull(holder.chatting_location_info)){
					holder.chatting_location_info.setText(chatMsg.getmsg_property());
				}
				
				// A fresh listener is set on every bind because a recycled row may now show a
				// different message.
				holder.chatting_click_area.setOnClickListener( new LocationClick(chatMsg) );
				
				// 进度条
				showNotifBar(holder, chatMsg);
				
				// 头像点击
				avtarIntentType = 1;
				// avtarIntentType is assigned just before this call, so the value is in place when
				// the avatar listener is registered.
				regAvatarListener(chatMsg,holder);
			}
		}
		
		return convertView;
	}
	
}
