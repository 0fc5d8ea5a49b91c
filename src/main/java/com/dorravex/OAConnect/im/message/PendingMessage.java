/*
 * Tracks one outgoing message from creation to its final state. prepare or prepareWithMessage must
 * run first, since the other methods read the packet set there. send may be called repeatedly, and
 * it sends only until markSuccess sets finished. Both mark methods update the stored message
 * state, post a list update event, and then call the listener.
 */
package com.dorravex.OAConnect.im.message;

import com.dorravex.OAConnect.Manager.bll.message.ChatMessageStateUpdater;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.listener.MessageSendListener;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacket;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageStateEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;

/**
 * 封装一条待发送的消息
 * 用于标识消息内容、创建和发送时间、包ID和对应的发送是否成功的回调
 */
public class PendingMessage {
	private MessageSendListener listener;
	private String packetId = "";
	private NxinChatMessagePacket nxinMessage;
	private long sendTime = 0;
	private long createTime = 0;
	/**
	 * An empty array serves only as the monitor that serializes concurrent send calls.
	 */
	final byte[] lock = new byte[0];
	boolean finished = false;
	BaseChatMessage chatMessage;

	public void prepareWithMessage(BaseChatMessage baseChatMessage, NxinChatMessagePacket msg, MessageSendListener listener) {
		packetId = msg.getPacketID();
		this.listener = listener;
		this.nxinMessage = msg;
		this.createTime = System.currentTimeMillis();
		this.chatMessage = baseChatMessage;
	}

	/**
	 * Leaves chatMessage untouched, so listener callbacks receive whatever it held before, which
	 * is null on a fresh instance.
	 */
	public void prepare(NxinChatMessagePacket msg, MessageSendListener listener) {
		packetId = msg.getPacketID();
		this.listener = listener;
		this.nxinMessage = msg;
		this.createTime = System.currentTimeMillis();
	}

	public long getCreateTime() {
		return this.createTime;
	}

	public long getSendTime() {
		return this.sendTime;
	}

	/**
	 * 将消息发送出去，记录发送时间
	 */
	public void send() {
		try {
			synchronized (lock) {
				if (nxinMessage != null && !finished) {
					this.sendTime = System.currentTimeMillis();
					// sendTime is recorded before sending, so it is set even when the send throws;
					// the exception is printed and not rethrown.
					NxinMessageUtil.sendMessage(nxinMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 消息发送成功，更新数据库对应消息状态，执行onSendSuccess（）
	 */
	public void markSuccess() {
		finished = true;
		ChatMessageStateUpdater.getInstance().updateStateByAction(nxinMessage.getBodyStyle().getValue()+"", packetId, NxinChatMessageStateEnum.Success);
		EventIMManager.sendListUpdateEvent();
		if (listener != null) {
			listener.onSendSuccess(packetId, chatMessage);
		}
	}

	/**
	 * 消息发送失败，更新数据库对应消息状态，执行onSendFailure（）
	 */
	public void markFailure() {
		// finished stays false here, so a later send still goes out again.
		ChatMessageStateUpdater.getInstance().updateStateByAction(nxinMessage.getBodyStyle().getValue()+"", packetId, NxinChatMessageStateEnum.Failure);
		EventIMManager.sendListUpdateEvent();
		if (listener != null) {
			listener.onSendFailure(packetId, chatMessage);
		}
	}
}
