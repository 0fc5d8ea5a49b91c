/*
 * Decides whether and how an incoming chat message alerts the user. notifyMessage and
 * notifyWithContent first check the per-conversation mute setting. When the app is in the
 * background they post a system notification through NotifyHelper; in the foreground they play a
 * ringtone and vibration through RingtonePlayer and VibrationPlayer. Notification text is built
 * from the message type, parsed JSON payloads and contact, member, room or account names.
 * MsgSource selects both the mute lookup and the naming path.
 */
package com.dorravex.OAConnect.Notify;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import com.dorravex.OAConnect.Data.MsgDataJsonEnum;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.logic.ChatNotifyManager;
import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemCardModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Util.StringUtil;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.System.System_ConfigManager;

public class ChatNotificationManager {

	/**
	 * Used for service lookups, background checks and creating the players.
	 */
	Context context;
	/**
	 * Fetched once in the constructor and passed to NotifyHelper for every posted notification.
	 */
	private NotificationManager notificationManager;

	public ChatNotificationManager(Context ctx) {
		context = ctx;
		notificationManager = (NotificationManager) context
				.getSystemService(Service.NOTIFICATION_SERVICE);
	}

	public static ChatNotificationManager create(Context context) {
		return new ChatNotificationManager(context);
	}

	/**
	 * Returns true unless a stored config exists whose value is anything other than "0". A missing
	 * config, or a MsgSource outside the three chat types, means notify. Group chats look up the
	 * room config by the third argument, into which both callers pass the room id.
	 */
	private boolean shouldNotify(String MsgSource, String jid, String publicID) {
		boolean boolNotify = true;

		System_Config_Model notifyConfig = null;

		if ("NewChat".equals(MsgSource)) {
			notifyConfig = ChatNotifyManager.getChatNotifyConfig(jid);
		} else if ("NewPublicChat".equals(MsgSource)) {
			// Public-account messages are looked up by the sender jid through the same chat config
			// as direct chats, not by the public id.
			notifyConfig = ChatNotifyManager.getChatNotifyConfig(jid);
		} else if ("NewGroupChat".equals(MsgSource)) {
			notifyConfig = ChatNotifyManager.getChatRoomNotifyConfig(publicID);
		}

		if (notifyConfig != null) {
			LogUtil.debug("ChatNotificationManager--Chat_model:"
					+ JsonUtil.toJson(notifyConfig));
			boolNotify = notifyConfig.getSystem_Value().equals("0");
		}

		return boolNotify;
	}

	/**
	 * roomid must be non-null. In the background a notification is built; in the foreground only
	 * sound and vibration play.
	 */
	public void notifyWithContent(String MsgSource, NxinChatMessageTypeEnum msgType,
			String roomid, String jid, String content) {
		// Follows the same routing as notifyMessage but passes an empty fromName, so group text
		// falls back to member or contact names or the room topic.
		if (shouldNotify(MsgSource, jid, roomid)) {
			if (CommonUtils.isAppInBackground(context)) {
				buildAndNotify(MsgSource, msgType, roomid, jid, content, "");
			} else {
				if (roomid.trim().equals("")) {
					alertForJid(jid);
				} else {
					alertForRoom(jid, roomid);
				}
			}
		}
	}

	/**
	 * MsgSource must match the message's class: "NewGroupChat" needs a ChatRoomMessage and
	 * "NewPublicChat" a PublicAccount_ChatMessage, or the casts below throw.
	 */
	public void notifyMessage(String MsgSource, BaseChatMessage baseChatMsg) {
		String roomid = "";
		String fromName = "";

		NxinChatMessageTypeEnum msgType = baseChatMsg.getmsg_msgtype();
		String jid = baseChatMsg.getmsg_from();
		String content = baseChatMsg.getmsg_content();

		// roomid stays "" for direct chats, which sends foreground alerts to alertForJid.
		if (MsgSource.equals("NewGroupChat")) {
			roomid = ((ChatRoomMessage) baseChatMsg).getmsg_roomid();
			fromName = ((ChatRoomMessage) baseChatMsg).getmsg_fromName();
		} else if (MsgSource.equals("NewPublicChat")) {
			roomid = ((PublicAccount_ChatMessage) baseChatMsg)
					.getmsg_publicid();
			// The sender jid becomes fromName, but buildAndNotify's public branch names the
			// account through PublicAccountDal and does not read fromName.
			fromName = baseChatMsg.getmsg_from();
		}

		if (shouldNotify(MsgSource, baseChatMsg.getmsg_from(), roomid)) {
			// In the foreground, a non-empty roomid (group or public) also passes through the room
			// mute config in alertForRoom; an empty one only passes the open-chat check.
			if (CommonUtils.isAppInBackground(context)) {
				buildAndNotify(MsgSource, msgType, roomid, jid, content, fromName);
			} else {
				if (roomid.trim().equals("")) {
					alertForJid(jid);
				} else {
					alertForRoom(jid, roomid);
				}
			}
		}
	}

	/**
	 * Reduces the message to one line of notification text. Then, only while the app is in the
	 * background, it prefixes a sender or room name according to MsgSource and hands the text to
	 * NotifyHelper.
	 */
	private void buildAndNotify(String MsgSource, NxinChatMessageTypeEnum msgType,
			String roomid, String jid, String content, String fromName) {
		// Audio, image, location and video get fixed placeholder text, text keeps its content, and
		// JSON is parsed for a title. Any other type keeps the raw content.
		if (msgType.getValue() == NxinChatMessageTypeEnum.audio.getValue()) {
			content = "发来了语音";
		} else if (msgType.getValue() == NxinChatMessageTypeEnum.img.getValue()) {
			content = "发来了图片";
		} else if (msgType.getValue() == NxinChatMessageTypeEnum.location
				.getValue()) {
			content = "发来了定位";
		} else if (msgType.getValue() == NxinChatMessageTypeEnum.video
				.getValue()) {
			content = "发来了小视频";
		} else if (msgType.getValue() == NxinChatMessageTypeEnum.text.getValue()) {

		} else if (msgType.getValue() == NxinChatMessageTypeEnum.json.getValue()) {
			// Card, forwarding, html and push take the item title. A null item, an unknown JSON
			// type or a parse that returns null gives the generic placeholder.
			MsgDataJsonManager manage = MsgDataJsonManager.getInstance();
			MsgDataJsonModel json_model = manage.parse(content);

			if (json_model == null) {
				content = "发来了新消息";
			} else {
				if (json_model.getType().toString()
						.equals(MsgDataJsonEnum.card.toString())) {
					MsgDataJsonItemModel item_card_model = (MsgDataJsonItemModel) json_model
							.getDataModel();
					if (item_card_model != null) {
						content = item_card_model.gettitle();
					} else {
						content = getNewMessageText();
					}
				} else if (json_model.getType().toString()
						.equals(MsgDataJsonEnum.forwarding.toString())) {
					MsgDataJsonItemModel item_forwarding_model = (MsgDataJsonItemModel) json_model
							.getDataModel();
					if (item_forwarding_model != null) {
						content = item_forwarding_model.gettitle();
					} else {
						content = getNewMessageText();
					}
				} else if (json_model.getType().toString()
						.equals(MsgDataJsonEnum.html.toString())) {
					MsgDataJsonItemModel item_html_model = (MsgDataJsonItemModel) json_model
							.getDataModel();
					if (item_html_model != null) {
						content = item_html_model.gettitle();
					} else {
						content = getNewMessageText();
					}
				}

				else if (json_model.getType().toString()
						.equals(MsgDataJsonEnum.notice.toString())) {
					MsgDataJsonItemModel item_notice_model = (MsgDataJsonItemModel) json_model
							.getDataModel();
					if (item_notice_model != null) {
						content = item_notice_model.gettitle();
					}
					// For notice messages, the card's centre-top text overrides the item title
					// when present; when the card is absent the placeholder overwrites even a
					// title that was found.
					MsgDataJsonItemCardModel item_card_notice_model = json_model
							.getCardData();

					if (item_card_notice_model != null) {
						content = item_card_notice_model.getCenterTopTxt();
					} else {
						content = getNewMessageText();
					}
				}

				else if (json_model.getType().toString()
						.equals(MsgDataJsonEnum.push.toString())) {
					MsgDataJsonItemModel item_push_model = (MsgDataJsonItemModel) json_model
							.getDataModel();

					if (item_push_model != null) {
						content = item_push_model.gettitle();
					} else {
						content = getNewMessageText();
					}

				} else {
					content = "发来了新消息";
				}

				// Both checks run after every parsed JSON branch: an empty title, or text
				// containing a brace, becomes the generic placeholder.
				if (content.trim().equals("")) {
					content = getNewMessageText();
				}

				if (content.trim().contains("{")) {
					content = getNewMessageText();
				}
			}

		}

		// Nothing is posted unless the app is in the background.
		if (CommonUtils.isAppInBackground(context)) {

			 // The group sender name is chosen in this order: member remark name, contact remark
			 // name, contact nickname, then fromName. A lookup error is caught and keeps whatever
			 // name was found so far.
			 if (MsgSource.equals("NewGroupChat") && (!roomid.equals(""))) {
				String memberName = "";
				try {
					ChatRoomMemberModel memberModel = GroupMemberManager
							.getInstance().findByJid(jid);

					if (memberModel != null)
						memberName = memberModel.member_remarkName;

					if (memberName.equals("")) {

						Contacts_Model contacts_model = ContactsCache
								.getInstance().getByJid(jid);
						if (contacts_model != null) {
							memberName = contacts_model.getRemarkName();
							if (memberName.equals(""))
								memberName = contacts_model.getNickName();
						}
					}

					if (memberName.equals(""))
						memberName = fromName;

				} catch (Exception ext) {
					ext.printStackTrace();
				}

				// Only types where isMessage() is true get a prefix. With no sender name the room
				// topic is used, so topic Sales and text hi give Sales:hi.
				if (msgType.isMessage()) {
					if (StringUtil.isNotNull(memberName))
						content = memberName + ":" + content;
					else {
						ChatRoomModel chatRoomModel = ChatRoomDAL
								.getInstance().getByRoomId(roomid);

						if (chatRoomModel != null)
							content = chatRoomModel.getroom_topic() + ":"
									+ content;
					}
				}

				NotifyHelper.notifyNewMessage(context, notificationManager,
						content, MsgSource, roomid);
			} else if (MsgSource.equals("NewChat")) {
				// A direct chat is prefixed with the contact's remark name, or the nickname if
				// that is empty. With no contact the text starts with a bare colon, so hi becomes
				// :hi.
				String name = "";

				Contacts_Model contacts_model = ContactsCache.getInstance()
						.getByJid(jid);
				if (contacts_model != null) {
					name = contacts_model.getRemarkName();
					if (name.equals(""))
						name = contacts_model.getNickName();
				}

				// jid is passed as the id so the intermediate screen can reopen this chat.
				NotifyHelper.notifyNewMessage(context, notificationManager,
						name + ":" + content, MsgSource, jid);

			} else if (MsgSource.equals("NewPublicChat")) {
				// The account is named by the sender jid, while the notification id is roomid,
				// which notifyMessage fills with the public id.
				String name = "";
				PublicAccountModel publicAccount_Model = PublicAccountDal
						.getInstance().getByJid(jid);
				if (publicAccount_Model != null) {
					name = publicAccount_Model.getaccount_name();
				}

				NotifyHelper.notifyNewMessage(context, notificationManager,
						name + ":" + content, MsgSource, roomid);
			}

			else if (MsgSource.equals("NewNotifyChat")) {
				NotifyHelper.notifyNewMessage(context, notificationManager,
						content, MsgSource, roomid);
			} else if (MsgSource.equals("RemindNotifyChat")) {
				// Reminder notifications carry no id.
				NotifyHelper.notifyNewMessage(context, notificationManager,
						content, MsgSource, "");
			}

			else {
				// Any other source replaces the whole text with the generic placeholder and uses
				// jid as the id.
				NotifyHelper.notifyNewMessage(context, notificationManager,
						"发来了新消息", MsgSource, jid);
			}
		}
	}

	/**
	 * This shared fallback text is used wherever no better summary is found.
	 */
	private String getNewMessageText() {
		return "发来了新消息";
	}

	/**
	 * This is the foreground alert for direct chats. Each player re-reads its own sound or
	 * vibration switch, so either one may do nothing.
	 */
	private void alertForJid(String jid) {
		// the currently open chat only vibrates
		if (AppConstants.currentChatJid.equals("")
				|| !AppConstants.currentChatJid.equals(jid)) {
			RingtonePlayer.create(context).play();
			VibrationPlayer.create(context).vibrate();
		} else {
			VibrationPlayer.create(context).vibrate();
		}
	}

	/**
	 * This is the foreground alert for groups and public accounts. A config keyed by the room id
	 * whose trimmed value is "1" mutes it entirely, so " 1 " mutes too. With no config or any
	 * other value it alerts.
	 */
	private void alertForRoom(String jid, String roomid) {
		LogUtil.debug("ChatNotificationManager--roomid=" + roomid);
		boolean shouldAlert = true;
		System_ConfigManager sc = System_ConfigManager.getInstance();
		System_Config_Model roomConfig = sc.getModel(roomid);
		if (roomConfig != null) {
			if (roomConfig.getSystem_Value().trim().equals("1")) {
				shouldAlert = false;
			} else
				shouldAlert = true;

			LogUtil.debug("ChatNotificationManager---name="
					+ roomConfig.getSystem_Name() + " value="
					+ roomConfig.getSystem_Value());
		}

		LogUtil.debug("ChatNotificationManager---(single_bol[" + shouldAlert
				+ "]) ");

		if (shouldAlert) {

			// The open-chat check compares against the sender jid, not the room id.
			if (AppConstants.currentChatJid.equals("")
					|| !AppConstants.currentChatJid.equals(jid)) {
				RingtonePlayer.create(context).play();
				VibrationPlayer.create(context).vibrate();
			} else {
				VibrationPlayer.create(context).vibrate();
			}
		}
	}
}
