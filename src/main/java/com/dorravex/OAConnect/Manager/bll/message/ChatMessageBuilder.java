/*
 * Turns an incoming XMPP chat packet and its extracted field map into a ChatMessage, saves it, and
 * reacts to friend-related message types. buildChatMessage reads the packet's ID and addresses,
 * takes the map's string fields and fills defaults for missing ones. saveChatMessage passes the
 * result to ChatMessageManager. handleMessage updates contacts and sends events based on the
 * message type and the join flag. A shared instance is created lazily by getInstance.
 */
package com.dorravex.OAConnect.Manager.bll.message;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorravex.OAConnect.Data.SynchronousDataStateEnum;
import com.dorravex.OAConnect.Data.constants.UiConstants;
import com.dorravex.OAConnect.Manager.logic.AddFriendsManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.cache.BroadcastManager;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.message.DBNMsgTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class ChatMessageBuilder {
	private Context context;
	static ChatMessageBuilder instance;

	public static ChatMessageBuilder getInstance() {
		if (instance == null) {
			instance = new ChatMessageBuilder();
		}
		return instance;
	}

    public ChatMessageBuilder() {
		this.context = GlobalApplication.globalContext;
	}

	@SuppressLint("SimpleDateFormat")
	public ChatMessage buildChatMessage(HashMap<String, String> chatMap,
			Packet packet) {
		// The packet must be a Smack Message; any other packet type fails this cast.
		Message message = (Message) packet;
		ChatMessage chatMsg = new ChatMessage();
		chatMsg.setmsg_msgid(message.getPacketID());
		chatMsg.setmsg_from(StringUtils.getBareJid(message.getFrom()));
		chatMsg.setmsg_to(StringUtils.getBareJid(message.getTo()));
		chatMsg.setmsg_content(chatMap.get("content"));
		// "type" must be present and numeric, because Integer.parseInt throws on null or non-digit
		// text; the same string is compared again below.
		chatMsg.setmsg_msgtype(NxinChatMessageTypeEnum
				.fromValue(Integer.parseInt(chatMap.get("type"))));
		chatMsg.setmsg_property(chatMap.get("property"));
		chatMsg.setmsg_url(chatMap.get("url"));
		chatMsg.setmsg_source("1");

		// Audio messages start with state 2 and image messages with state 0; other types keep
		// ChatMessage's default state.
		if (chatMap.get("type").equals(DBNMsgTypeEnum.audio.toString())) {
			chatMsg.setmsg_state(2);
        }
		if (chatMap.get("type").equals(DBNMsgTypeEnum.img.toString())) {
			chatMsg.setmsg_state(0);
		}

		// "stamp" is parsed as a long; without it, the current time in milliseconds is used
		// instead.
		if (chatMap.get("stamp") != null) {
			chatMsg.setmsg_datetime(Long.parseLong(chatMap.get("stamp")));
		} else {
			chatMsg.setmsg_datetime(System.currentTimeMillis());
		}
		chatMsg.setmsg_isRead("0");

		String isOwn = chatMap.get("isOwn");
		// Only the exact text "true" marks the message as the user's own; null, "TRUE" or "1" all
		// give false.
		if (isOwn != null && isOwn.equals("true")) {
			chatMsg.setIsOwn(true);
		} else {
			chatMsg.setIsOwn(false);
		}

		// Types that count as plain messages collapse to the single "msg" category, while every
		// other type stores its own name.
		if (chatMsg.getmsg_msgtype().isMessage()) {
			chatMsg.setmsg_type(NxinChatMessageTypeEnum.msg.toString());
		} else {
			chatMsg.setmsg_type(chatMsg.getmsg_msgtype().getName());
		}

		if (chatMap.get("extra") != null)
			chatMsg.setmsg_extra(chatMap.get("extra"));
		if (chatMap.get("isJoined") != null)
			chatMsg.setmsg_isJoined(chatMap.get("isJoined"));

		if (chatMap.get("size") != null) {
			chatMsg.setmsg_size(chatMap.get("size"));
		} else {
			chatMsg.setmsg_size("0KB");
		}

		if (chatMap.get("ratio") != null) {
			chatMsg.setMsg_videoRatio(chatMap.get("ratio"));
		} else { // 默认的截屏比例
			chatMsg.setMsg_videoRatio(UiConstants.screenRatioText);
		}

		String height = chatMap.get("height");
		if ( null != height) {
			chatMsg.setMsg_height(height);
		}
		String width = chatMap.get("width");
		if (null != width) {
			chatMsg.setMsg_width(width);
		}
		return chatMsg;
	}

	/**
	 * Synchronized so saves through this builder run one at a time; any exception is printed and
	 * swallowed, so callers cannot tell a failed save from a successful one.
	 */
	public synchronized void saveChatMessage(ChatMessage chatMsg) {
		try {
			ChatMessageManager.getInstance().saveMessage(chatMsg);
		} catch (Exception ext) {
			ext.printStackTrace();
		}
	}

	/**
	 * The three checks are independent, so one message can trigger more than one branch.
	 */
	public void handleMessage(ChatMessage chatModel) {
		// A verified message with non-empty extra saves the contact carried in extra, fires a
		// verify event with -1, and broadcasts sync success.
		if (chatModel.getmsg_msgtype().getValue() == NxinChatMessageTypeEnum.verified
				.getValue() && !chatModel.getmsg_extra().equals("")) {
			AddFriendsManager.getInstance().saveContact(
							chatModel.getmsg_extra());
			EventIMManager.sendVerifyEvent(-1);
			BroadcastManager.sendSyncDataBroadcast(GlobalApplication.globalContext,
					SynchronousDataStateEnum.SynchronousDataSuccess);
		}
		if (chatModel.getmsg_msgtype().getValue() == NxinChatMessageTypeEnum.delfriend.getValue()){
			resetFriendState(chatModel.getmsg_from());
		}
		// A join flag of "0" saves the contact in extra against the sender's address passed
		// through getBareJid.
		if (chatModel.getmsg_isJoined().equals("0")){
			AddFriendsManager.getInstance().saveContactWithJid(chatModel.getmsg_extra(),StringUtils.getBareJid(chatModel.getmsg_from()));
		}
	}

	private void resetFriendState(String jid) {
		ContactsManager.getInstance().updateJoinedByJid(jid,"0");
	}
}
