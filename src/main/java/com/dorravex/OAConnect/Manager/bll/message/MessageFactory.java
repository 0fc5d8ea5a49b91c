/*
 * Builds outgoing wire packets and locally stored records for one-to-one, group and public-account
 * chat, and passes packets to NxinMessageUtil for sending. Each new*Message method copies its
 * arguments onto a fresh object, so a packet and its matching record can share one packet id and
 * field set. The packet builders also read the saved login configuration to attach the sender's
 * own data. For one-to-one chat they also read the contacts cache. The record builders derive a
 * msg_type string from the message type enum.
 */
package com.dorravex.OAConnect.Manager.bll.message;

import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageBodyStyle;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacketChat;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacketGroup;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacketPublic;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;

public class MessageFactory {
    /**
     * Shared instance, created by getInstance on its first call and reused after that.
     */
    private static MessageFactory instance;

    public static MessageFactory getInstance(){
        if(instance == null){
            instance = new MessageFactory();
        }
        return instance;
    }

    /**
     * Both send methods pass the packet straight to NxinMessageUtil and let any exception reach
     * the caller.
     */
    public void sendChatMessage( NxinChatMessagePacketChat message)throws Exception{
        NxinMessageUtil.sendMessage(message);
    }

    public void sendRoomMessage( NxinChatMessagePacketGroup message)throws Exception{
        NxinMessageUtil.sendMessage(message);
    }

    /**
     * The caller passes this id as packetId, and the builders below use it both as packetID on a
     * packet and as msg_msgid on a stored record.
     */
    public String newMessageId(){
        return NxinMessageUtil.newMessageId();
    }

    public NxinChatMessagePacketChat newNxinMessage(String packetId, String from, String to, NxinChatMessageTypeEnum type, String content, String url, String property, String lng, String lat,String msgSize,String height,String width){
        NxinChatMessagePacketChat msg = new NxinChatMessagePacketChat();
        msg.setPacketID(packetId);
        msg.setFrom(from);
        msg.setTo(to);
        msg.setMessageType(type);
        msg.setContent(content);
        msg.setUrl(url);
        msg.setProperty(property);
        msg.setLng(lng);
        msg.setLat(lat);
        msg.setSize(msgSize);


        // The login config supplies the sender's own jsonData, which is attached as extra when the
        // recipient is not known to have joined.
        LoginConfig loginconfig=LoginConfigManager.loadLoginConfig();
        // The contact is looked up by the user part of the recipient JID, as extracted by
        // StringUtils.getJidUser.
        Contacts_Model model = ContactsCache.getInstance().getByJid(StringUtils.getJidUser(to));
        // An unknown contact, or one without a nickname, gets isJoined "0" and the sender's own
        // jsonData. A known contact whose isJoined is "0" gets the same in the next block. A
        // known, named contact with any other isJoined value leaves both fields as the packet had
        // them.
        if(model==null || model.getNickName()==null)
        {
            msg.setIsJoined("0");
            msg.setExtra(loginconfig.getJsonData());   //传自己的jsonData
        }
        if (model!=null && model.getIsJoined().equals("0"))
        {
            msg.setIsJoined("0");
            msg.setExtra(loginconfig.getJsonData());
        }
        msg.setHeight(height);
        msg.setWidth(width);
        return msg;
    }

    //封装ChatMessage
    public ChatMessage newChatMessage(String packetId, String from,
                                      String to, String content, NxinChatMessageTypeEnum msgType, String url,
                                      String property,String path,int state,String source,long dateTime,String size){
        ChatMessage msg = new ChatMessage();
        msg.setmsg_msgid(packetId);
        msg.setmsg_from(from);
        msg.setmsg_to(to);
        msg.setmsg_content(content);
        msg.setmsg_msgtype(msgType);
        msg.setmsg_url(url);
        msg.setmsg_property(property);
        msg.setmsg_state(state);
        msg.setmsg_source(source);
        msg.setmsg_path(path);
        msg.setmsg_size(size);
        msg.setmsg_datetime(dateTime);
        // Message-kind types are stored under the shared msg type string, and any other type
        // stores its own getName() value. This puts all ordinary messages under one msg_type.
        if(msg.getmsg_msgtype().isMessage()){
            msg.setmsg_type(NxinChatMessageTypeEnum.msg.toString());
        }else{
            msg.setmsg_type(msg.getmsg_msgtype().getName());
        }
        return msg;
    }

    public NxinChatMessagePacketGroup newGroupMessage(String packetId, String from, String to, String roomId, NxinChatMessageTypeEnum type, String content, String url, String property, String lng, String lat,String msgSize,String height,String width){
        NxinChatMessagePacketGroup msg = new NxinChatMessagePacketGroup();
        msg.setPacketID(packetId);
        msg.setFrom(from);
        msg.setTo(to);
        msg.setRoomId(roomId);
        // Marks the body as group style. fromJID repeats the sender alongside from.
        msg.setBodyStyle(NxinChatMessageBodyStyle.nxGroup);
        msg.setMessageType(type);
        msg.setContent(content);
        msg.setUrl(url);
        msg.setProperty(property);
        msg.setFromJID(from);
        msg.setLng(lng);
        msg.setLat(lat);
        msg.setSize(msgSize);
        // The sender's head icon and nickname come from the saved login config, so the packet
        // carries who posted it. The config is loaded separately for each field.
        msg.setMemberIcon(LoginConfigManager.loadLoginConfig().getLoginUserInfo().getheadIcon());
        msg.setMemberName(LoginConfigManager.loadLoginConfig().getNickname());
        msg.setHeight(height);
        msg.setWidth(width);
        return msg;
    }

    public ChatRoomMessage newChatRoomMessage(String packetId, String from,
                                              String to, String roomId, String content, NxinChatMessageTypeEnum msgType,
                                              String url, String property,String path, int state,String source,long dateTime,String size) {
        ChatRoomMessage msg=new ChatRoomMessage();
        msg.setmsg_msgid(packetId);
        msg.setmsg_from(from);
        msg.setmsg_to(to);
        msg.setmsg_roomid(roomId);
        msg.setmsg_content(content);
        msg.setmsg_msgtype(msgType);
        // Same msg_type derivation as in newChatMessage: the shared msg string for message kinds,
        // otherwise the type's own name.
        if(msg.getmsg_msgtype().isMessage()){
            msg.setmsg_type(NxinChatMessageTypeEnum.msg.toString());
        }else{
            msg.setmsg_type(msg.getmsg_msgtype().getName());
        }
        msg.setmsg_url(url);
        msg.setmsg_property(property);
        msg.setmsg_state(state);
        msg.setmsg_source(source);
        msg.setmsg_path(path);
        msg.setmsg_datetime(dateTime);
        msg.setmsg_size(size);
        return msg;
    }

    /**
     * The user jId is the sender, the service JId is the recipient, and publicId names the
     * account. Unlike the one-to-one builder, this adds no contact lookup, isJoined flag or extra
     * data.
     */
    public NxinChatMessagePacketPublic newPublicMessage(String packetId,String jId,String serviceJId,String publicId,String content,String url,String property,NxinChatMessageTypeEnum Type,String lng,String lat,String msgSize,String height,String width){
        NxinChatMessagePacketPublic msg = new NxinChatMessagePacketPublic();
        msg.setPacketID(packetId);
        msg.setFrom(jId);
        msg.setTo(serviceJId);
        msg.setPublicId(publicId);
        msg.setContent(content);
        msg.setUrl(url);
        msg.setProperty(property);
        msg.setMessageType(Type);
        msg.setLng(lng);
        msg.setLat(lat);
        msg.setSize(msgSize);
        msg.setHeight(height);
        msg.setWidth(width);
        return msg;
    }
    public PublicAccount_ChatMessage newPublicAccountMessage(String packetId,String jId,String serviceJId,String publicId,String content,NxinChatMessageTypeEnum msgType,String property,String path, int state,String source,long dateTime,String size){
        PublicAccount_ChatMessage msg = new PublicAccount_ChatMessage();
        msg.setmsg_msgid(packetId);
        msg.setmsg_from(jId);
        msg.setmsg_to(serviceJId);
        msg.setmsg_publicid(publicId);
        msg.setmsg_content(content);
        msg.setmsg_msgtype(msgType);
        // This method takes no url parameter, so msg_url gets the local path, the same value as
        // msg_path.
        msg.setmsg_url(path);
        msg.setmsg_property(property);
        msg.setmsg_state(state);
        msg.setmsg_source(source);
        msg.setmsg_path(path);
        msg.setmsg_datetime(dateTime);
        msg.setmsg_size(size);
        // msg_type is derived after all other fields are set, using the same rule as the other
        // record builders.
        if(msg.getmsg_msgtype().isMessage()){
            msg.setmsg_type(NxinChatMessageTypeEnum.msg.toString());
        }else{
            msg.setmsg_type(msg.getmsg_msgtype().getName());
        }
        return msg;
    }
}
