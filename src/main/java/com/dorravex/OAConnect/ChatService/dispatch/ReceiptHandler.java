/*
 * Turns a delivery receipt packet into local state. The parsed map's "type" entry is the action
 * and "id" the message id; the id is recorded in GlobalApplication.receivedMap and passed to
 * ChatMessageStateUpdater to mark the stored message Success, then it is broadcast together with
 * the action in a CHAT_RECEIVED intent.
 */
package com.dorravex.OAConnect.ChatService.dispatch;

import android.content.Intent;

import com.dorravex.OAConnect.Manager.bll.message.ChatMessageStateUpdater;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageStateEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Packet;

public class ReceiptHandler {

	static ReceiptHandler instance;

	public static ReceiptHandler getInstance() {
		if (instance == null) {
			instance = new ReceiptHandler();
		}
		return instance;
	}

	public synchronized void handleReceipt(Packet packet) throws Exception {
		HashMap<String, String> chatMap = NxinMessageUtil.parseNxinPacket(packet);
		String action = chatMap.get("type");
		String RECEIVED = chatMap.get("id");

		// The id is both key and value, so the map acts as a set of acknowledged ids.
		GlobalApplication.receivedMap.put(RECEIVED, RECEIVED);

		ChatMessageStateUpdater.getInstance().updateStateByAction(action,
				RECEIVED, NxinChatMessageStateEnum.Success);

		Intent succIntent = new Intent();
		succIntent.setAction("com.nxin.tlw.CHAT_RECEIVED");
		succIntent.putExtra("com.nxin.tlw.CHAT_ACTION", action);
		succIntent.putExtra("com.nxin.tlw.CHAT_RECEIVED", RECEIVED);
		GlobalApplication.globalContext.sendBroadcast(succIntent);

	}

}
