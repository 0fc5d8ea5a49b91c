/*
 * Wraps a chat packet in a Smack chat Message, sends it through the shared XMPP connection, and
 * returns the packet ID the message went out with.
 */
package com.dorravex.OAConnect.im.message;

import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.im.XmppConnectionManager;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacket;

import org.jivesoftware.smack.packet.Message;

public class MessageSender {
	public static String sendMessage(NxinChatMessagePacket msgpack) throws Exception
	{	
		String strpackID=msgpack.getPacketID();
		Message xmppmsg=new Message();
		xmppmsg.setBody(""+ msgpack.getBodyStyle().getValue());
		xmppmsg.setTo(msgpack.getToAddress());
		xmppmsg.setFrom(msgpack.getFromAddress());
		xmppmsg.setType(Message.Type.chat);
		
	
		// A null or empty ID leaves the Message's own ID in place, and that ID is what the method
		// returns.
		if(strpackID!=null&&!strpackID.equals("")) xmppmsg.setPacketID(strpackID);

		xmppmsg.addExtension(msgpack);
	        
		XmppConnectionManager.getInstance().sendMessage(xmppmsg);

	    return xmppmsg.getPacketID();
	}
	
	public static void logMessage(String value) {
		try {
			LogUtil.log(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
