/*
 * Builds the list row for a plain text message of layout type 1. A recycled row's ChatViewHolder
 * is reused; otherwise chat_item_to_msg is inflated and its avatar, progress bar, error label and
 * content views are cached in a new holder. Binding caps the bubble width on narrow screens, runs
 * showNotifBar and sets the formatted message text. It then linkifies that text with the sender's
 * JID, nickname and head icon and registers the avatar listener.
 */
package com.dorravex.OAConnect.Adapter.chat.layout.send;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.BaseInterfaceMessage;
import com.dorravex.OAConnect.Adapter.chat.layout.BaseMessage;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.ChatUtils;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.TextFormatter;

import java.util.Map;

public class SendTextMessage extends BaseMessage implements BaseInterfaceMessage{
	
	private Context context;
	/**
	 * Only reachable through getInstance, which builds a new object on each call.
	 */
	private SendTextMessage(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler, Map<String,String> headIconMap){
		super(mContext, chatTalkType, mHandler, headIconMap);
		context= mContext;
	}
	
	public static SendTextMessage getInstance(Context mContext, BaseChatEnumType chatTalkType, Handler mHandler, Map<String,String> headIconMap){
		return new SendTextMessage(mContext,chatTalkType,mHandler,headIconMap);
	}
	
	@Override
	public View getLayout(View convertView, BaseChatMessage chatMsg, int LayoutType) {
		// Any other layout type returns convertView unchanged, null included.
		if(1==LayoutType){
			ChatViewHolder holder ;
			if(convertView == null){
				holder = new ChatViewHolder();
				convertView = View.inflate(mContext, R.layout.chat_item_to_msg, null);
				
				holder.avatar = (ImageView)convertView.findViewById(R.id.chat_avatar);
				holder.notifBar = (ProgressBar)convertView.findViewById(R.id.chat_notif_bar);
				holder.sendError = (TextView)convertView.findViewById(R.id.chat_send_error);
				holder.content = (TextView)convertView.findViewById(R.id.chat_content);
				
				convertView.setTag(holder);
			}else{
				holder = (ChatViewHolder)convertView.getTag();
			}
			
			// Binding happens only when all four views exist in the holder; otherwise the row is
			// returned unchanged.
			if(CommonUtils.isNotNull(holder.avatar) &&
					CommonUtils.isNotNull(holder.notifBar) && 
					CommonUtils.isNotNull(holder.sendError) && 
					CommonUtils.isNotNull(holder.content)){
				// 325dp超过屏幕宽度时，以屏幕宽度减去一定值作为最大宽度
				if(CommonUtils.isNotNull(holder.content) &&  CommonUtils.dpToPx(mContext,325.0F) > CommonUtils.getScreenWidth(mContext)){
					// Example: if dpToPx gives 650 for 325dp and the screen width is 600, the max
					// width becomes 600 minus dpToPx of 100dp, such as 400; when 325dp fits on the
					// screen, no limit is set here.
					holder.content.setMaxWidth(CommonUtils.getScreenWidth(mContext) - CommonUtils.dpToPx(mContext,100.0F));
				}
				// 内容
				if(CommonUtils.isNotNull(holder.content)){
					// 进度条
					showNotifBar(holder, chatMsg);
					
					// The text is formatted first and then passed to linkifyText, which receives
					// the content view that now holds it.
					holder.content.setText(TextFormatter.getInstance().format(chatMsg.getmsg_content()));
					ChatUtils.linkifyText(holder.content,getJID(chatMsg),getNickName(chatMsg),getHeadIcon(chatMsg));
					
					// Set before regAvatarListener below runs.
					avtarIntentType = 1;
				}
				
				// 头像点击
				regAvatarListener(chatMsg, holder);
			}
		}
		
		
		return convertView;
	}

	
}
