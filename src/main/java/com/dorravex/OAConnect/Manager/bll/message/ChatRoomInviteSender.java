/*
 * Creates and stores a local group-chat record saying that the current user joined a room by
 * scanning a QR code. sendInviteJoinMessage fills an invite-type ChatRoomMessage and passes it to
 * GroupChatMessageManager.insertMessage. The logged-in JID from LoginConfigManager is used as
 * sender, sender JID and recipient. This code sends nothing to the server, and handleNotify does
 * nothing.
 */
package com.dorravex.OAConnect.Manager.bll.message;

import android.content.Context;

import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

import java.util.HashMap;

public class ChatRoomInviteSender {
    static ChatRoomInviteSender instance;
    private Context context;
    public ChatRoomInviteSender(){
        context = GlobalApplication.globalContext;
    }
    /**
     * Lazily creates one shared instance on the first call and returns it afterwards; because the
     * constructor is public, separate instances can still be made.
     */
    public static ChatRoomInviteSender getInstance(){
        if(instance==null){
            instance = new ChatRoomInviteSender();
        }
        return instance;
    }
    public void handleNotify(HashMap<String, String> chatRoomMap){
    }

    public void sendInviteJoinMessage(String roomid,String topic){

        ChatRoomMessage model = new ChatRoomMessage();
        // The message id is a new random id (a UUID without hyphens), not the user's JID.
        model.setmsg_msgid(MessageFactory.getInstance().newMessageId());
        // This is fixed notice text; the room's topic is stored separately in msg_topic below.
        model.setmsg_content("你通过扫描二维码加入群聊");
        model.setmsg_datetime(System.currentTimeMillis());
        model.setmsg_from(LoginConfigManager.loadLoginConfig().getJID());
        model.setmsg_msgtype(NxinChatMessageTypeEnum.invite);
        model.setmsg_property("");
        model.setmsg_roomid(roomid);
        model.setmsg_source("1");
        model.setmsg_state(0);
        model.setmsg_isRead("0");
        model.setmsg_to(LoginConfigManager.loadLoginConfig().getJID());
        // msg_type becomes "msg" when the invite type counts as a message, and otherwise the
        // type's own name; the group and public-account builders in the other handlers use the
        // same rule.
        if(model.getmsg_msgtype().isMessage()){
            model.setmsg_type(NxinChatMessageTypeEnum.msg.toString());
        }else{
            model.setmsg_type(model.getmsg_msgtype().getName());
        }

        model.setmsg_url("");
        model.setmsg_topic(topic);
        model.setmsg_fromJID(LoginConfigManager.loadLoginConfig().getJID());

        model.setIsOwn(false);
        model.setmsg_to(LoginConfigManager.loadLoginConfig().getJID());
        model.setmsg_fromIcon("");
        model.setmsg_fromName("");

        GroupChatMessageManager.getInstance().insertMessage(model);
    }
}
