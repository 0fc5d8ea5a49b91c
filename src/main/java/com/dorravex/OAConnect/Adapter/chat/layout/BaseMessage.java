/*
 * Shared base for chat message rows. It fills a ChatViewHolder with the sender's avatar, nickname,
 * send-state views and click actions for one-to-one, group and public-account conversations, with
 * the kind chosen by chatTalkType. getNickName and getHeadIcon pass to private lookups for that
 * kind. Each lookup falls back in turn through caller-supplied maps, group member data, the
 * contacts cache, public-account records and the message's own fields. Click handlers start
 * activities through mContext, or hand the event to mHandler or a GroupChatAdapterClick listener.
 * Audio playback state lives in static maps on GlobalApplication and in the static
 * animationDrawable, so every instance sees the same playing item.
 */
package com.dorravex.OAConnect.Adapter.chat.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Manager.logic.GroupChatManager;
import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.IM.FileLoadActivity;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.map.MapNavigationLocationActivity;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.ChatJumpUtil;
import com.dorravex.OAConnect.Util.ChatUtils;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMessage {

	protected Context mContext;

	private static BaseMessage instance;
	
	protected int avtarIntentType;// 0是好友,1是自己
	protected Handler mHandler; //发送错误图片点击后的处理handler
	public MediaPlayer mediaPlayer;
	/**
	 * Static, so one playing animation is shared by every instance. stopAudio stops it and clears
	 * it.
	 */
	public static AnimationDrawable animationDrawable; //音频播放动画

	/**
	 * Maps a sender JID to an avatar path. All avatar lookups try this map before any other
	 * source.
	 */
	protected Map<String, String> headIconMap = new HashMap<String, String>();
	/**
	 * Maps a sender JID to a display name and is tried first by every nickname lookup. Group chats
	 * that were not given a map load one lazily from the member table of the first room looked up,
	 * then keep it for later calls.
	 */
	private HashMap<String, String> hashNickName;
	public BaseChatEnumType chatTalkType = BaseChatEnumType.chat;

	public BaseMessage(Context context, BaseChatEnumType chatTalkType,
			Handler mHandler, Map<String, String> headIconMap) {

		this.mContext = context;
		this.chatTalkType = chatTalkType;
		this.mHandler = mHandler;
		this.headIconMap = headIconMap;
		// This writes into the map the caller passed in, so the caller's map gains the logged-in
		// user's JID-to-logo entry and the user's own messages find their avatar here.
		headIconMap.put(LoginConfigManager.loadLoginConfig().getJID(),
				LoginConfigManager.loadLoginConfig().getUserLogoPath());
		// The mediaPlayer field has no initializer, so the null check always passes here and the
		// app-wide player is taken.
		if (mediaPlayer == null) {
			mediaPlayer = GlobalApplication.mediaPlayer;
		}
		LogUtil.log(this.getClass().getSimpleName() + "----baseChatAdapter----type");
	}

	/**
	 * Same as the other constructor, but also takes a prepared nickname map, which spares group
	 * chats the lazy member-table load.
	 */
	public BaseMessage(Context context, BaseChatEnumType chatTalkType,
			Handler mHandler, Map<String, String> headIconMap,
			HashMap<String, String> hashNickName) {

		this.mContext = context;
		this.chatTalkType = chatTalkType;
		this.mHandler = mHandler;
		this.headIconMap = headIconMap;
		headIconMap.put(LoginConfigManager.loadLoginConfig().getJID(),
				LoginConfigManager.loadLoginConfig().getUserLogoPath());
		this.hashNickName = hashNickName;

	}

	/**
	 * 
	 * @Description: 设置layout布局
	 * @param convertView
	 * @return View
	 */
	public View getLayout(View convertView) {
		return convertView;
	}

	/**
	 * 
	 * @Description: 设置头像显示
	 * @param chatMsg
	 * @param holder
	 */
	public void regAvatarListener(final BaseChatMessage chatMsg,
			final ChatViewHolder holder) {

		// The avatar path comes from the lookup for the current chat type and goes to the loader
		// with the default contact drawable and a 45dp by 45dp size.
		String headIcon = getHeadIcon(chatMsg);

		ImageLoader.displayImage(headIcon,
				R.drawable.contacts_user_default,
				CommonUtils.dpToPx(mContext, 45.0F),
				CommonUtils.dpToPx(mContext, 45.0F),
				holder.avatar);
		// Uses whatever avtarIntentType holds at call time. It is 0 unless set, which selects the
		// other-user branch.
		avtarIntent(holder, avtarIntentType, chatMsg.getmsg_from());

	}

	/**
	 * 
	 * @Description: 头像点击响应
	 * @param holder
	 * @param showType
	 * @param jid
	 */
	public void avtarIntent(final ChatViewHolder holder, int showType,
			final String jid) {
		// Type 1 opens the logged-in user's own profile and leaves nickname visibility alone.
		if (showType == 1) {
			holder.avatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext, Me_UserInfo_V2.class);
					mContext.startActivity(intent);
				}
			});
		} else {
			// One-to-one and public-account rows hide the nickname here. Group rows leave it for
			// showNickName to decide.
			if (chatTalkType.equals(BaseChatEnumType.chat)) {
				holder.nickname.setVisibility(View.GONE);
			} else if(chatTalkType.equals(BaseChatEnumType.groupchat)){
				// 群聊不在此隐藏昵称
			}else if (chatTalkType.equals(BaseChatEnumType.publicchat)) {
				holder.nickname.setVisibility(View.GONE);
			}
			holder.avatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chatTalkType.equals(BaseChatEnumType.chat)) {
						Intent intent = new Intent(mContext,
								Contacts_UserInfo_V2.class);
						intent.putExtra("jid", jid);
						mContext.startActivity(intent);
					} else if (chatTalkType.equals(BaseChatEnumType.groupchat)) {
						// A registered listener takes over group avatar clicks. Without one, the
						// contact profile opens for the sender JID.
						if (groupChatAdapterClick != null) {
							groupChatAdapterClick.UserInfoClick(jid);
						} else {
							Intent intent = new Intent(mContext,
									Contacts_UserInfo_V2.class);
							intent.putExtra("jid", jid);
							mContext.startActivity(intent);
						}

					} else if (chatTalkType.equals(BaseChatEnumType.publicchat)) {

						
							// When no public account matches the JID, the click does nothing.
							PublicAccountModel model = PublicAccountDal
									.getInstance().getByJid(jid);
							if(model != null){
								String accountid = model.getaccount_accountid();
								Intent intent = new Intent(mContext, PublicAccountDetailActivity.class);
								intent.putExtra("accountId", accountid);
								mContext.startActivity(intent);
							}

						
					}
				}
			});
		}
	}

	/**
	 * 
	 * @description 显示通知条
	 * @param holder
	 * @param chatMsg
	 * @return void
	 * 
	 */
	protected void showNotifBar(final ChatViewHolder holder,
			final BaseChatMessage chatMsg) {
		LogUtil.log("-----BaseMessage---msgState:" + chatMsg.getmsg_state());
		// A state other than 0, 1 or 2 leaves both views with whatever visibility they already
		// had.
		switch (chatMsg.getmsg_state()) {
		case 0:// 待发送
			holder.notifBar.setVisibility(View.GONE);
			holder.sendError.setVisibility(View.GONE);
			break;
		case 1:// 发送失败
			holder.notifBar.setVisibility(View.GONE);
			holder.sendError.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.notifBar.setVisibility(View.VISIBLE);
			holder.sendError.setVisibility(View.GONE);
			break;
		}

		// The listener is set in every state, but a GONE view takes no clicks, so it only fires
		// while sendError is visible in state 1.
		holder.sendError.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts what 10890 to mHandler, with the message as obj and the holder under key
				// holder in the data bundle. What happens next is up to whoever owns mHandler.
				Message msg = mHandler.obtainMessage();
				msg.obj = chatMsg;
				msg.what = 10890;
				Bundle bundle = new Bundle();
				bundle.putSerializable("holder", holder);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 
	 * @Description: 文件操作的点击意图
	 * @param holder
	 * @param chatMsg
	 */
	public void fileIntent(final ChatViewHolder holder,
			final BaseChatMessage chatMsg) {
		holder.chatting_click_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, FileLoadActivity.class);
				// Always marked as single, even when the row belongs to a group or public-account
				// chat.
				intent.putExtra("type", "single");
				intent.putExtra("chatMsg", chatMsg);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 
	 * @description 根据语音时长设置接收语音的宽度
	 * @param holder
	 * @param chatMsg
	 * @return void
	 * 
	 */
	public void setViewRecAudioWH(ChatViewHolder holder,
			final BaseChatMessage chatMsg) {
		
		// The message property holds the audio length. The width grows by 2 per unit over a base
		// of 100, so a length of 10 gives 10*2+100 = 120. A length that is not positive leaves the
		// layout unchanged.
		if (!TextUtils.isEmpty(chatMsg.getmsg_property().trim())) {
			
			String audioTimer = chatMsg.getmsg_property().trim();
			int time = StringUtils.toInt(audioTimer);
			if(time > 0){
				int width = time*2 + 100;
				ChatUtils.layoutVideoRightOfAvatar(mContext, holder, width);
			}
		}

	}

	/**
	 * 
	 * @description 根据语音时长设置发送语音的宽度
	 * @param holder
	 * @param chatMsg
	 * @return void
	 * 
	 */
	public void setViewSendAudioWH(ChatViewHolder holder,
			final BaseChatMessage chatMsg) {
		if (!TextUtils.isEmpty(chatMsg.getmsg_property().trim())) {
			String audioTimer = chatMsg.getmsg_property().trim();
			int time = StringUtils.toInt(audioTimer);
			if(time > 0){
				// Same width rule as received audio, but laid out to the left of the avatar.
				int width = time*2 + 100;
				ChatUtils.layoutVideoLeftOfAvatar(mContext, holder, width);
			}
		}
	}

	/**
	 * 
	 * @Description: 显示网络连接
	 * @param holder
	 * @param jsonModel
	 * @param message
	 */
	public void showWebInfo(ChatViewHolder holder,
			final MsgDataJsonModel jsonModel, final BaseChatMessage message) {

		holder.chatting_click_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing unless the JSON model and its data item exist. The data item must
				// be a MsgDataJsonItemModel for the cast to succeed.
				if (jsonModel != null && jsonModel.getDataModel() != null) {
					ChatJumpUtil.openWithOrigin(
							((MsgDataJsonItemModel) jsonModel.getDataModel())
									.geturl(), getJID(message),
							getNickName(message), getHeadIcon(message), "",
							false);
				}

			}
		});

	}

	public void showNickName(ChatViewHolder holder, BaseChatMessage chatMsg) {

		// Only group chats change the nickname here. The cast relies on group rows carrying a
		// ChatRoomMessage.
		if (chatTalkType.toString().equalsIgnoreCase(
				BaseChatEnumType.groupchat.toString())) {// 群聊
			ChatRoomMessage chatRoomMsg = (ChatRoomMessage) chatMsg;

			if (holder.nickname == null || chatRoomMsg == null) {
				return;
			}

			// The room's setting decides visibility for each room. When it is on, the resolved
			// member name is shown in a fixed dark grey.
			if (GroupChatManager.getInstance().isShowMemberName(
					chatRoomMsg.getmsg_roomid())) {// 通过群设置判断是否显示群成员备注名称

				holder.nickname.setText(getChatRoomNickName(chatMsg));
				// 设置昵称颜色
				holder.nickname.setTextColor(Color.rgb(43, 51, 53));
				holder.nickname.setVisibility(View.VISIBLE);
			} else {
				holder.nickname.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 
	 * @Description: 聊天室昵称
	 * @param chatMsg
	 * @return String
	 */
	private String getChatRoomNickName(BaseChatMessage chatMsg) {
		// The name is resolved in this order: the nickname map, the group member record by sender
		// JID, the contacts cache, the name carried in the message, then the logged-in user's
		// nickname if the sender is the current user. Each later source is tried only while the
		// name is still empty.
		String NickName = "";
		ChatRoomMessage chatRoomMsg = (ChatRoomMessage) chatMsg;

		if (chatRoomMsg != null) {
			// Loaded for this message's room, then reused by all later calls on this instance.
			if (hashNickName == null) {
				hashNickName = GroupMemberManager.getInstance()
						.getJidNameMap(chatRoomMsg.getmsg_roomid());
			}
			NickName = hashNickName.get(chatRoomMsg.getmsg_fromJID());
			
			LogUtil.log(initTag()+"---getChatRoomNickName--NickName1:"+NickName);
			
			
			if (TextUtils.isEmpty(NickName)) {
				ChatRoomMemberModel memberModel = GroupMemberManager
						.getInstance().findByJid(chatRoomMsg.getmsg_fromJID());
				if (memberModel != null) {
					NickName = memberModel.getmember_name();
					LogUtil.log(initTag()+"---getChatRoomNickName--NickName2:"+NickName);
				}
				
				
				if (TextUtils.isEmpty(NickName)) {
					
					
					Contacts_Model ContactsModel = ContactsCache.getInstance()
							.getByJid(chatMsg.getmsg_from());
					if (ContactsModel != null) {
						NickName = ContactsModel.getNickName();
						LogUtil.log(initTag()+"---getChatRoomNickName--NickName3:"+NickName);
					}
					if (TextUtils.isEmpty(NickName)
							&& chatRoomMsg != null
							&& StringUtils.isNotEmpty(chatRoomMsg.getmsg_fromName())) {
						NickName = chatRoomMsg.getmsg_fromName();
						LogUtil.log(initTag()+"---getChatRoomNickName--NickName4:"+NickName);
					}

					// 当前登陆者
					if (TextUtils.isEmpty(NickName)
							&& chatRoomMsg.getmsg_from().equals(
									LoginConfigManager.loadLoginConfig().getJID())) {
						NickName = LoginConfigManager.loadLoginConfig().getNickname();
						LogUtil.log(initTag()+"---getChatRoomNickName--NickName5:"+NickName);
					}
				}

			}
		}
		return NickName;
	}

	/**
	 * 
	 * @Description: 聊天室头像
	 * @param chatMsg
	 * @return String
	 */
	private String getChatRoomHeadIcon(BaseChatMessage chatMsg) {
		// The avatar is looked up in this order: headIconMap, the contacts cache, then the icon
		// carried in the group message.
		String HeadIcon = "";
		ChatRoomMessage chatRoomMsg = (ChatRoomMessage) chatMsg;

		if (chatRoomMsg != null) {
			// 从联系人获取头像
			String JID = chatMsg.getmsg_from();
			HeadIcon = headIconMap.get(JID);
			if (TextUtils.isEmpty(HeadIcon)) {
				Contacts_Model ContactsModel = ContactsCache.getInstance()
						.getByJid(JID);
				if (ContactsModel != null) {
					HeadIcon = ContactsModel.getHeadIcon();
				}
			}
			if (TextUtils.isEmpty(HeadIcon) && chatRoomMsg != null
					&& StringUtils.isNotEmpty(chatRoomMsg.getmsg_fromIcon())) {
				HeadIcon = chatRoomMsg.getmsg_fromIcon();
			}
		}
		return HeadIcon;
	}

	/**
	 * 
	 * @Description: 聊天昵称
	 * @param chatMsg
	 * @return String
	 */
	private String getChatNickName(BaseChatMessage chatMsg) {
		// For one-to-one chats the order is the nickname map if given, the contacts cache, then
		// the logged-in user's nickname for the user's own messages. The result is an empty string
		// if none match or chatMsg is null.
		String NickName = "";
		if (chatMsg != null) {
			// 从联系人获取昵称
			String JID = chatMsg.getmsg_from();
			if (hashNickName != null) {
				NickName = hashNickName.get(JID);
			}
			if (TextUtils.isEmpty(NickName)) {
				Contacts_Model ContactsModel = ContactsCache.getInstance()
						.getByJid(JID);
				if (ContactsModel != null) {
					NickName = ContactsModel.getNickName();
				}
			}
			// 当前登陆者
			if (TextUtils.isEmpty(NickName)
					&& chatMsg.getmsg_from().equals(
							LoginConfigManager.loadLoginConfig().getJID())) {
				NickName = LoginConfigManager.loadLoginConfig().getNickname();
			}

		}

		return NickName;
	}

	/**
	 * 
	 * @Description: 获取头像
	 * @param chatMsg
	 * @return String
	 */
	private String getChatHeadIcon(BaseChatMessage chatMsg) {
		// Same as the group avatar lookup, without the message's own icon field.
		String HeadIcon = "";
		if (chatMsg != null) {
			// 从联系人获取头像
			String JID = chatMsg.getmsg_from();
			HeadIcon = headIconMap.get(JID);
			if (TextUtils.isEmpty(HeadIcon)) {
				Contacts_Model ContactsModel = ContactsCache.getInstance()
						.getByJid(JID);
				if (ContactsModel != null) {
					HeadIcon = ContactsModel.getHeadIcon();
				}
			}
		}
		return HeadIcon;
	}

	/**
	 * 
	 * @Description: 公众号
	 * @param chatMsg
	 * @return String
	 */
	private String getPublicAccountNickName(BaseChatMessage chatMsg) {
		// The public-account name is tried only when the sender has no contact record at all. A
		// contact record with an empty nickname skips it and falls through to the own-user check.
		String NickName = "";
		if (chatMsg != null) {
			// 从联系人获取昵称
			String JID = chatMsg.getmsg_from();
			if (hashNickName != null) {
				NickName = hashNickName.get(JID);
			}
			if (TextUtils.isEmpty(NickName)) {
				Contacts_Model ContactsModel = ContactsCache.getInstance()
						.getByJid(JID);
				if (ContactsModel != null) {
					NickName = ContactsModel.getNickName();
				} else {
					// 从公众号获取名称
					PublicAccountModel accountModel = PublicAccountDal
							.getInstance().getByJid(JID);
					if (accountModel != null) {
						NickName = accountModel.getaccount_name();
					}
				}
			}
			// 当前登陆者
			if (TextUtils.isEmpty(NickName)
					&& chatMsg.getmsg_from().equals(
							LoginConfigManager.loadLoginConfig().getJID())) {
				NickName = LoginConfigManager.loadLoginConfig().getNickname();
			}

		}
		return NickName;
	}

	private String getPublicAccountHeadIcon(BaseChatMessage chatMsg) {
		String HeadIcon = "";
		if (chatMsg != null) {
			// 从联系人获取头像
			String JID = chatMsg.getmsg_from();
			// The avatar is looked up in this order: headIconMap, the contacts cache, then the
			// public account's own icon.
			HeadIcon = headIconMap.get(chatMsg.getmsg_from());
			if (TextUtils.isEmpty(HeadIcon)) {
				Contacts_Model ContactsModel = ContactsCache.getInstance()
						.getByJid(JID);
				if (ContactsModel != null) {
					HeadIcon = ContactsModel.getHeadIcon();
				}
			}
			// 从公众号获取头像
			if (TextUtils.isEmpty(HeadIcon)) {
				PublicAccountModel accountModel = PublicAccountDal
						.getInstance().getByJid(JID);
				if (accountModel != null) {
					HeadIcon = accountModel.getaccount_headICO();
				}
			}

		}
		return HeadIcon;
	}

	/**
	 * 
	 * @Description: 获取昵称
	 * @param chatMsg
	 * @return String
	 */
	public String getNickName(BaseChatMessage chatMsg) {
		// Uses separate ifs rather than else-if. A chatTalkType that matches none of the three
		// returns an empty string.
		String NickName = "";
		if (chatTalkType.toString().equalsIgnoreCase(
				BaseChatEnumType.groupchat.toString())) {
			NickName = getChatRoomNickName(chatMsg);
		}
		if (chatTalkType.toString().equalsIgnoreCase(
				BaseChatEnumType.chat.toString())) {
			NickName = getChatNickName(chatMsg);
		}
		if (chatTalkType.toString().equalsIgnoreCase(
				BaseChatEnumType.publicchat.toString())) {
			NickName = getPublicAccountNickName(chatMsg);
		}

		return NickName;
	}

	/**
	 * 
	 * @Description: 获取ico
	 * @param chatMsg
	 * @return String
	 */
	public String getHeadIcon(BaseChatMessage chatMsg) {
		// Same dispatch as getNickName, returning an empty string for any other chat type.
		String HeadIcon = "";

		if (chatTalkType.toString().equalsIgnoreCase(
				BaseChatEnumType.groupchat.toString())) {
			HeadIcon = getChatRoomHeadIcon(chatMsg);
		} else if (chatTalkType.toString().equalsIgnoreCase(
				BaseChatEnumType.chat.toString())) {

			HeadIcon = getChatHeadIcon(chatMsg);

		} else if (chatTalkType.toString().equalsIgnoreCase(
				BaseChatEnumType.publicchat.toString())) {

			HeadIcon = getPublicAccountHeadIcon(chatMsg);

		}

		return HeadIcon;
	}

	/**
	 * Returns the sender JID, which is also the identity passed on when a web link opens.
	 */
	public String getJID(BaseChatMessage chatMsg) {
		String JID = "";
		JID = chatMsg.getmsg_from();
		return JID;
	}

	/**
	 * Optional. When it is null, group avatar clicks open the contact profile directly.
	 */
	private GroupChatAdapterClick groupChatAdapterClick;

	public void setGroupChatAdapterClick(
			GroupChatAdapterClick groupChatAdapterClick) {
		this.groupChatAdapterClick = groupChatAdapterClick;
	}

	public interface GroupChatAdapterClick {
		void UserInfoClick(String JID);
	}

	/**
	 * Static, so it stops the animation started by any instance. The player and the
	 * GlobalApplication audio maps are left as they are.
	 */
	public static void stopAudio() {
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable = null;
		}
	}

	// 播放语音等静态变量的获取
	// 当前正在播放的ID
	public String getAudioPlayerId() {
		// These audio getters and setters read and write fixed keys in GlobalApplication maps, so
		// every row and screen shares one current id, image view and type.
		return GlobalApplication.audioPlayerInfo
				.get("APPLICATION_AUDIO_PLAYING_ID");
	}

	public void setAudioPlayerId(String playerId) {
		GlobalApplication.audioPlayerInfo.put(
				"APPLICATION_AUDIO_PLAYING_ID", playerId);
	}

	// 当前播放音频imageView
	public ImageView getAudioPlayingIv() {
		return GlobalApplication.audioImageView
				.get("APPLICATION_AUDIO_PLAYING_IV");
	}

	public void setAudioPlayingIv(ImageView iv) {
		GlobalApplication.audioImageView.put(
				"APPLICATION_AUDIO_PLAYING_IV", iv);
	}

	// 当前播放音频类型
	public String getAudioType() {
		return GlobalApplication.audioPlayerInfo
				.get("APPLICATION_AUDIO_TYPE");
	}

	public void setAudioType(String type) {
		GlobalApplication.audioPlayerInfo.put(
				"APPLICATION_AUDIO_TYPE", type);
	}

	public String initTag() {
		return this.getClass().getSimpleName();
	}
	
	public class LocationClick implements OnClickListener{

		BaseChatMessage chatMsg;
		public LocationClick(BaseChatMessage chatMsg) {
			this.chatMsg = chatMsg;
		}
		
		@Override
		public void onClick(View v) {
			// Content is expected as longitude,latitude, so 120.1,30.2 gives lon 120.1 and lat
			// 30.2. Empty content or fewer than two parts does nothing, and parts beyond the
			// second are ignored.
			if (!chatMsg.getmsg_content().equals("")) {
				String[] latlong = chatMsg.getmsg_content().split(",");
				if (latlong.length >= 2) {
					double longitude;
					double latitude;
					// A non-numeric coordinate ends the click without opening the map.
					try {
						longitude = Double.parseDouble(latlong[0]);
						latitude = Double.parseDouble(latlong[1]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						return;
					}
					// 跳转到地图页面
					Intent intent = new Intent(mContext,
							MapNavigationLocationActivity.class);
					Bundle data = new Bundle();
					// Coordinates are passed as strings rebuilt from the parsed doubles, and the
					// message property supplies the place name.
					data.putString("lon", "" + longitude);
					data.putString("lat", "" + latitude);
					data.putString("poiname", chatMsg.getmsg_property());
					intent.putExtras(data);
					mContext.startActivity(intent);
				}
			}

		}}
	
	public ImageView imageViewFitSize(ImageView imageView,BaseChatMessage chatMsg){
		int height = 0;
		int width = 0;
		// Height is parsed first. If only width fails, the parsed height is kept with width 0, so
		// 300 and a bad width give fitSize(imageView, 300, 0). If height fails, both stay 0.
		try {
			height = Integer.parseInt(chatMsg.getMsg_height());
			width = Integer.parseInt(chatMsg.getMsg_width());
		} catch (Exception e1) {
			 e1.printStackTrace();
		}
		return ImagePathUtil.fitSize(imageView, height, width);

	}
}
