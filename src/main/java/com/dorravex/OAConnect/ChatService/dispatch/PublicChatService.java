/*
 * Handles incoming public-account packets. Live packets are acknowledged first, then each packet
 * is parsed into a field map, validated and turned into a PublicAccount_ChatMessage by
 * PublicAccountMessageHandler. Menu messages go to handleMenuMessage, and delayed packets take
 * their timestamp from the delay element and are queued through postTask. Live packets are saved
 * and announced through EventIMManager, and a new-message notification is raised when the sender
 * is a stored public account.
 */
package com.dorravex.OAConnect.ChatService.dispatch;

import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.message.DBNChatTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageBodyStyle;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;
import com.dorravex.OAConnect.Manager.bll.message.PublicAccountMessageHandler;
import com.dorravex.OAConnect.Util.DelayXmlUtil;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Packet;

public class PublicChatService extends BaseDispatcher {

	static PublicChatService instance;
	/**
	 * Set only inside getInstance, so onPacketReceived relies on the instance having come from
	 * getInstance or manager is null.
	 */
	private static PublicAccountMessageHandler manager;

	public synchronized static PublicChatService getInstance() {
		if (instance == null) {
			instance = new PublicChatService();
			manager = PublicAccountMessageHandler.getInstance();
		}
		return instance;
	}

	/**
	 * 1、接收公众帐号消息 2、保存公众帐号消息
	 */
	public synchronized void onPacketReceived(Packet packet) throws Exception {
		// Packets carrying a delay element are offline replays, so only live packets get the
		// receipt sent here.
		if (!ChatDispatcher.isDelayed(packet)) {
			sendReceivedReceipt(packet, NxinChatMessageBodyStyle.nxPublic);
		}
		HashMap<String, String> chatMap = NxinMessageUtil.parseNxinPacket(packet);
		// Invalid maps stop here, after the receipt has already gone out for live packets.
		if (!NxinMessageUtil.isValidMessage(chatMap)) {
			return;
		}
		PublicAccount_ChatMessage chatMsg = manager
				.buildPublicAccountMessage(chatMap, packet);

		if (DBNChatTypeEnum.menu.toString().equals(
				chatMsg.getmsg_msgtype().getName())) {
			manager.handleMenuMessage(chatMsg);
		} else {
			if (ChatDispatcher.isDelayed(packet)) {
				// Delayed packets take their time from the delay timestamp in the packet XML,
				// replacing the value set when the message was built.
				chatMsg.setmsg_datetime(DelayXmlUtil
						.parseXmlTimestamp(packet.toXML().toString()));
				postTask("NewPublicChat",
						chatMsg.getmsg_msgtype(),
						chatMsg.getmsg_publicid(),
						chatMsg.getmsg_from(),
						chatMsg.getmsg_to(),
						chatMsg.getmsg_content(),
						chatMsg);
			} else {
				// 获取公众号相关信息
				if (chatMsg.getType() == 22) {
					manager.handleJsonMessage(chatMsg);
				}
				manager.savePublicAccountMessage(chatMsg);
				// post带参数的Message
				EventIMManager.sendPublicReceiveEvent(chatMsg);

				// Only senders that PublicAccountDal finds by JID trigger the notification.
				if (PublicAccountDal.getInstance()
						.getByJid(chatMsg.getmsg_from()) != null) {
					// notify
					EventIMManager.sendPublicReceiveEvent(chatMsg);
					notifyNewMessage("NewPublicChat", chatMsg);
				}
			}
		}
	}
}
