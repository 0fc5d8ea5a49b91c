/*
 * Collects incoming group-chat traffic and releases it in one burst once the stream goes quiet.
 * recordPacket appends packet ids to a comma list, addGroupMember gathers sender records, and
 * addMessage queues delayed messages; each of these starts a one-second Timer. The timer's
 * FlushTask, holding msgLock, waits until more than 500 ms have passed since the last
 * recordPacket, then sends one receipt for all ids, saves the member list, posts the queued
 * messages as one event and stops the timer. The batchSent and memberListSaved flags let the next
 * add clear the previous batch lazily.
 */
package com.dorravex.OAConnect.ChatService.batch;

import android.text.TextUtils;

import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.TaggedBase;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageBodyStyle;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinStyledMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.Packet;

public class GroupChatBatcher extends TaggedBase {

	private static GroupChatBatcher instance;
	/**
	 * Used only as monitors: msgLock guards the pending state shared by callers and the timer
	 * thread, and flushLock is taken inside it by flushPending.
	 */
	private byte[] msgLock = new byte[1];
	private byte[] flushLock = new byte[2];
	private long lastActiveTime;

	/**
	 * Comma-joined packet ids waiting for a single receipt, e.g. "a" then "a,b"; sendReceipts
	 * resets it to empty.
	 */
	private String pendingMsgIds = "";
	private List<ChatRoomMemberModel> groupMemberList = new ArrayList<ChatRoomMemberModel>();
	private List<ChatRoomMessage> pendingMsgList = new ArrayList<ChatRoomMessage>();
	private String toUser;
	private Timer timer;
	private FlushTask flushTask;
	private boolean batchSent = false;
	private boolean memberListSaved = false;

	public synchronized static GroupChatBatcher getInstance() {
		if (instance == null) {
			instance = new GroupChatBatcher();
		}
		return instance;
	}

	public void recordPacket(Packet message, int style) throws Exception {
		synchronized (msgLock) {
			String id = message.getPacketID();
			toUser = message.getTo();
			if (!TextUtils.isEmpty(pendingMsgIds)) {
				pendingMsgIds += ",";
			}
			pendingMsgIds += id;
			// Only this method refreshes lastActiveTime, so a steady burst of packets keeps
			// pushing the flush back.
			lastActiveTime = System.currentTimeMillis();
			startTimer();
		}
	}

	/**
	 * recordPacket and addMessage call this while holding msgLock; a cancelled TimerTask cannot be
	 * scheduled again, which is why stopTimer nulls both fields and fresh ones are built here.
	 */
	public void startTimer() {
		if (flushTask == null) {
			flushTask = new FlushTask();
		}
		if (timer == null) {
			timer = new Timer();
			// Runs at once and then every 1000 ms, e.g. a packet at t=0 is not flushed at t=0 (0
			// ms idle) but at t=1000, and another packet at t=800 moves the flush to t=2000.
			timer.schedule(flushTask, 0, 1000);
		}
	}

	private void flushPending() {
		synchronized (flushLock) {
			sendReceipts();
			// Members are saved once per batch; the flag stays true until addGroupMember clears
			// the list.
			if (!memberListSaved) {
				saveGroupMembers();
			}
			if (!batchSent) {
				sendBatchEvents(pendingMsgList);
			}
		}
	}

	private void stopTimer() {
		if (flushTask != null) {
			flushTask.cancel();
			flushTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void saveGroupMembers() {
		LogUtil.log(getClassTag() + "---saveGroupMember--groupMemberList.size:"
				+ groupMemberList.size());
		if (groupMemberList.size() != 0) {
			// The room id comes from the first member, so the whole list is stored as one room.
			GroupMemberManager.getInstance().replaceMembers(groupMemberList,
					groupMemberList.get(0).getmember_roomid(), false);
			memberListSaved = true;
		}
	}

	public void sendReceipts() {
		LogUtil.log(getClassTag() + "---msgTo:" + toUser + "----msgIds:"
				+ pendingMsgIds);
		if (!TextUtils.isEmpty(pendingMsgIds)) {
			NxinStyledMessage received = new NxinStyledMessage(pendingMsgIds,
					NxinChatMessageBodyStyle.nxChat);
			received.setTo(ServerConfig.componentName);
			received.setFrom(toUser);
			NxinMessageUtil.sendReceipt(received);
			// Cleared only after sending, so an empty string means there is nothing left to
			// acknowledge.
			pendingMsgIds = "";
		}
	}

	public void addGroupMember(ChatRoomMessage message) {
		synchronized (msgLock) {
			// A saved list is discarded only when the next member arrives, so each new batch
			// starts empty.
			if (memberListSaved) {
				groupMemberList.clear();
				memberListSaved = false;
			}
			ChatRoomMemberModel chatRoomMemberModel = new ChatRoomMemberModel();
			chatRoomMemberModel.setmember_JID(message.getmsg_fromJID());
			chatRoomMemberModel.setmember_roomid(message.getmsg_roomid());
			chatRoomMemberModel.setmember_name(message.getmsg_fromName());
			chatRoomMemberModel.setmember_headico(message.getmsg_fromIcon());
			chatRoomMemberModel
					.setMember_fullSpell(StringUtils.toFullSpell(message.getmsg_fromName()));
			LogUtil.log(getClassTag() + "----addGroupMember---");
			// 添加群聊成员
			if (groupMemberList.contains(chatRoomMemberModel)) {
				// contains and indexOf rely on ChatRoomMemberModel.equals, so an equal entry is
				// overwritten with the newer data instead of being added twice.
				groupMemberList.set(
						groupMemberList.indexOf(chatRoomMemberModel),
						chatRoomMemberModel);
			} else {
				groupMemberList.add(chatRoomMemberModel);
			}
		}
	}

	public void addMessage(ChatRoomMessage message, boolean isDelay) {
		if (isDelay) {
			synchronized (msgLock) {
				// The list is cleared lazily on the first add after a batch send, not at send time.
				if (batchSent) {
					pendingMsgList.clear();
					batchSent = false;
				}
				pendingMsgList.add(message);
				startTimer();
			}
		} else {
			// Live messages bypass the queue and go out at once as a one-element list, which never
			// sets batchSent.
			List<ChatRoomMessage> groupMsgList = new ArrayList<ChatRoomMessage>();
			groupMsgList.add(message);
			sendBatchEvents(groupMsgList);
		}
	}

	private void sendBatchEvents(List<ChatRoomMessage> eventList) {
		LogUtil.log(getClassTag() + "----sendBatchEventBus---eventList.size:"
				+ eventList.size());
		if (eventList.size() != 0) {
			// 群发消息
			EventIMManager.sendChatRoomEvent(eventList);
			// Identity comparison: only the shared pending list marks the batch as sent.
			if (eventList == pendingMsgList) {
				batchSent = true;
			}
		}
	}

	private class FlushTask extends TimerTask {
		@Override
		public void run() {
			synchronized (msgLock) {
				long time = System.currentTimeMillis();
				// flushPending runs before stopTimer while msgLock is still held, so no add can
				// slip in between the flush and the timer stop.
				if (time - lastActiveTime > 500) {
					flushPending();
					stopTimer();
				}
			}
		}
	}

}
