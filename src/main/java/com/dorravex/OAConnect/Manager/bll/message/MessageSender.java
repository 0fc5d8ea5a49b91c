/*
 * Saves chat messages to local storage and forwards an existing message into a group room.
 * forwardMessage picks the one-to-one, group or public-account store by shiftType and reads the
 * original message from it. It builds a group packet from that message's fields through
 * MessageFactory. It stores a room record first and then sends the packet.
 */
package com.dorravex.OAConnect.Manager.bll.message;

import android.content.Context;

import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacketGroup;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

public class MessageSender {
    private Context context;

    public MessageSender(Context context) {
        this.context=context;
    }

    public static MessageSender create(Context context){
        return new MessageSender(context);
    }

    /**
     * Only stores a one-to-one record and sends nothing. The record gets state 2, source "0" and
     * the current time in milliseconds.
     */
    public void sendMessage(String msgId, String from,String to, NxinChatMessageTypeEnum type, String content, String url, String property, String filePath,String size){
        ChatMessage msg = MessageFactory.getInstance().newChatMessage(msgId,from,to,
                content,type,url,property,filePath,2,"0",System.currentTimeMillis(),size);
        ChatMessageManager.getInstance().saveMessage(msg);
    }

    //转发
    public void forwardMessage(String fromJId,String toJId,String roomId,String packetId,String originalMsgId,String shiftType){
        // These defaults apply when a public-account original is not found: text type and empty
        // strings, so an empty text message is forwarded.
        String content="";
        NxinChatMessageTypeEnum messageType=NxinChatMessageTypeEnum.text;
        String url="";
        String property="";
        String path="";
        String size="";

        //从单聊中转发
        if(shiftType.trim().equals("entitySingle")){
            BaseChatMessage msg = ChatMessageManager.getInstance().getMessageById(originalMsgId);
            content=msg.getmsg_content();
            url=msg.getmsg_url();
            property=msg.getmsg_property();
            path=msg.getmsg_path();
            messageType=msg.getmsg_msgtype();
            size=msg.getmsg_size();
        }
        //从群聊中转发
        else if(shiftType.trim().equals("entityGroup")){
            BaseChatMessage msg = GroupChatMessageManager.getInstance().getMessageById(originalMsgId);
            content=msg.getmsg_content();
            url=msg.getmsg_url();
            property=msg.getmsg_property();
            path=msg.getmsg_path();
            messageType=msg.getmsg_msgtype();
            size=msg.getmsg_size();
        }
        //从公众号中转发
        else{

            // Only this branch checks for null. When no original is found, the defaults set above
            // remain.
            BaseChatMessage msg = PublicAccountChatMessageManager.getInstance().getByMsgId(originalMsgId);
            if(msg != null){
                content=msg.getmsg_content();
                url=msg.getmsg_url();
                property=msg.getmsg_property();
                path=msg.getmsg_path();
                messageType=msg.getmsg_msgtype();
                size=msg.getmsg_size();
            }
        }
        // The packet carries empty location and size and a height and width of "0". The local
        // record below still keeps the original path and size.
        NxinChatMessagePacketGroup message = MessageFactory.getInstance().newGroupMessage(packetId,fromJId,toJId,roomId,
                messageType,content,url,property,"","","","0","0");

        //本地插入
        sendMessage(packetId,fromJId,toJId,messageType,roomId,content,url,property,path,size);

        // The room record is inserted before sending, and a send failure is only printed. The
        // local copy therefore stays even if the packet is never sent.
        try {
            MessageFactory.getInstance().sendRoomMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 本地保存群聊信息
     */
    public void sendMessage(String msgId, String from,String to, NxinChatMessageTypeEnum type,
                            String roomId, String content, String url, String property, String path,String size){
        // Group overload: the record gets state 0 (the one-to-one overload uses 2), source "0" and
        // the current time, and is inserted through GroupChatMessageManager.
        ChatRoomMessage msg = MessageFactory.getInstance().newChatRoomMessage(msgId,from,to,roomId,content,type,url,
                property,path,0,"0",System.currentTimeMillis(),size);
        GroupChatMessageManager.getInstance().insertMessage(msg);

    }
}
