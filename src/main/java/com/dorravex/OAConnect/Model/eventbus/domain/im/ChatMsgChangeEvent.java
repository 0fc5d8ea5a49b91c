/*
 * Describes a change to chat messages as a ChatEventBase event. The constructor fixes only the
 * type code, and the sender fills in whichever public fields that type needs. These can be a chat,
 * room or public-account message, a room list, an organize or room model, or room icon and auth
 * strings.
 */
package com.dorravex.OAConnect.Model.eventbus.domain.im;

import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatEventBase;
import com.dorravex.OAConnect.Model.organize.OrganizeModel;

import java.util.List;

public class ChatMsgChangeEvent extends ChatEventBase {

    public OrganizeModel organizeModel;
    public ChatRoomModel chatRoomModel;

    /**
     * Codes run 20 and 22 to 31. type_msg_organize_notify uses 31, the same value as
     * MessageListEvent.type_msg_list_top, so a code means something only within its own event
     * class.
     */
    public final static int type_msg_update = 20;
    public final static int type_msg_delete = 22;
    public final static int type_msg_verify = 23;
    public final static int type_msg_chat_receive = 24;
    public final static int type_msg_group_receive = 25;
    public final static int type_msg_public_receive = 26;
    public final static int type_msg_chatRoom_receive = 27;
    public final static int type_msg_group_notify = 28;
    public final static int type_msg_group_auth = 29;
    public final static int type_msg_group_icon = 30;

    public final static int type_msg_organize_notify = 31;
    
    public int type;
    public ChatMessage chatMsg;
    public ChatRoomMessage chatRoomMsg;
    public PublicAccount_ChatMessage publicChatMsg;
    public List<ChatRoomMessage> eventList;
    public int oMsgType;
    /**
     * Starts at -1, outside any list index, until the sender sets a position.
     */
    public int addPosition =-1;
    public String ChatMsg_RoomId;
    public String roomIcon;
    public String authStatus;
    public String authType;
    
    /**
     * Every field except type keeps its default: null for objects, 0 for oMsgType and -1 for
     * addPosition.
     */
    public ChatMsgChangeEvent(int type) {
        this.type = type;
    }
}
