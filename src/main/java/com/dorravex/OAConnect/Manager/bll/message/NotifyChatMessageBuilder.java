/*
 * Converts a received chat packet and its parsed string map into a NotifyChatMessage. The message
 * id and the bare sender and recipient JIDs come from the packet; content, type, property and url
 * come from the map.
 */
package com.dorravex.OAConnect.Manager.bll.message;

import com.dorravex.OAConnect.Model.chat.NotifyChatMessage;
import com.dorravex.OAConnect.Util.StringUtil;
import com.dorravex.OAConnect.im.message.DBNMsgTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class NotifyChatMessageBuilder {
    public NotifyChatMessage buildNotifyMessage(HashMap<String, String> chatMap,Packet packet){
        // The packet must be a Message; any other Packet makes this cast throw.
        Message message = (Message)packet;
        NotifyChatMessage chatMsg = new NotifyChatMessage();

        chatMsg.setmsg_msgid(message.getPacketID());
        chatMsg.setmsg_from(StringUtil.toBareJid(message.getFrom()));
        chatMsg.setmsg_to(StringUtil.toBareJid(message.getTo()));

        chatMsg.setmsg_content(chatMap.get("content"));
        // The type entry must be a decimal integer string, or parseInt throws.
        chatMsg.setmsg_msgtype(NxinChatMessageTypeEnum.fromValue(Integer.parseInt(chatMap.get("type"))));
        chatMsg.setmsg_property(chatMap.get("property"));
        chatMsg.setmsg_url(chatMap.get("url"));
        chatMsg.setmsg_source("1");
        if(chatMsg.getmsg_msgtype().isMessage()){
            chatMsg.setmsg_type(NxinChatMessageTypeEnum.msg.toString());
        }else{
            chatMsg.setmsg_type(chatMsg.getmsg_msgtype().getName());
        }
        // Audio and image are detected by comparing the raw type string with DBNMsgTypeEnum names,
        // and both get state 2; other types keep the default state.
        if(chatMap.get("type").equals(DBNMsgTypeEnum.audio.toString())){
            chatMsg.setmsg_state(2);
        }
        if(chatMap.get("type").equals(DBNMsgTypeEnum.img.toString())){
            chatMsg.setmsg_state(2);
        }
        // A present stamp is parsed as a long and used as the time, and a non-numeric stamp
        // throws; without one, the local current time is used.
        if(chatMap.get("stamp")!=null){
            chatMsg.setmsg_datetime(Long.parseLong(chatMap.get("stamp")));
        }else{
            chatMsg.setmsg_datetime(System.currentTimeMillis());
        }
        if(chatMap.get("deviceId")!=null){
            chatMsg.setmsg_deviceId(chatMap.get("deviceId"));
        }
        return chatMsg;
    }
}
