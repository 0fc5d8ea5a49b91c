/*
 * Handles broadcast-style packets: live ones get a receipt, then the payload is parsed. Parse
 * errors are printed and swallowed. The singleton is created lazily without locking.
 */
package com.dorravex.OAConnect.ChatService.dispatch;

import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageBodyStyle;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;

import org.jivesoftware.smack.packet.Packet;

public class BroadcastDispatcher extends BaseDispatcher {
    static BroadcastDispatcher instance = null;

    public static BroadcastDispatcher getInstance() {
        if (instance == null) {
            instance = new BroadcastDispatcher();
        }
        return instance;
    }

    public synchronized void processBroadcast(Packet ppacket) {
        // Any packet whose XML contains the text "delay" is taken as an offline copy and gets no
        // receipt.
        if (!ppacket.toXML().toString().contains("delay"))
            sendReceivedReceipt(ppacket, NxinChatMessageBodyStyle.nxBrodcast);

        try {
            NxinMessageUtil.parseNxinPacket(ppacket);
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }
}
