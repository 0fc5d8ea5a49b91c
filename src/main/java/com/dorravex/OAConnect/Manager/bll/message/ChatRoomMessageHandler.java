/*
 * Applies incoming group-chat events to the local database and sends group control notices to the
 * server. Each handle and update method reads a string map with keys such as roomId, fromJID,
 * toJID and topic. These methods create, rename, re-icon or remove rooms and members through
 * ChatRoomDAL, GroupMemberManager, GroupChatMessageManager and ChatMessageListManager.
 * buildChatRoomMessage turns the same kind of map plus the packet into a ChatRoomMessage. The send
 * methods build NxinChatMessagePacketGroup packets addressed to ServerConfig.componentHost and
 * send them only when a local check on the room or member passes.
 */
package com.dorravex.OAConnect.Manager.bll.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Data.constants.UiConstants;
import com.dorravex.OAConnect.Data.GroupDataCodeEnum;
import com.dorravex.OAConnect.Manager.logic.ChatNotifyManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.StringUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.im.message.DBNChatTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacketGroup;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;
import com.dorravex.OAConnect.im.event.EventIMManager;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Packet;

public class ChatRoomMessageHandler {
    private String logTag = this.getClass().getSimpleName();


    private Context context;
    /**
     * Shared by every sendCreateGroupBroadcast call; each call replaces it with a fresh Intent
     * before sending.
     */
    Intent intent;

    public ChatRoomMessageHandler() {
        this.context = GlobalApplication.globalContext;
    }

    /**
     * Returns a new handler on each call and caches no instance, unlike the getInstance methods of
     * the other handlers.
     */
    public static ChatRoomMessageHandler createInstance() {
        return new ChatRoomMessageHandler();
    }

    /***
     * 保存信息
     *
     * @param chatRoomMsg
     */
    public void saveMessage(ChatRoomMessage chatRoomMsg) {
        // Insert failures are logged and swallowed, so the caller gets no signal that the message
        // was not stored.
        try {
            //群聊记录
            GroupChatMessageManager.getInstance().insertMessage(chatRoomMsg);
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }
    }

    public void removeRoom(String roomId) {
        // Clears one room in four steps: the chat-list entry, the messages, the room row, then the
        // members. All four share one try block, so an exception in one step skips every later
        // step and leaves that data in place.
        try {
            //删除聊天列表
            ChatMessageListManager.getInstance().deleteByPublicId(roomId);
            //删除聊天记录
            GroupChatMessageManager.getInstance().deleteByRoomId(roomId);
            //删除群聊表
            ChatRoomDAL.getInstance().deleteByRoomId(roomId);
            //删除所有群成员
            GroupMemberManager.getInstance().deleteRoomMembers(roomId);
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }
    }

    public void deleteRoomMember(ChatRoomMessage chatRoomMsg, String jid) {
        try {
            GroupMemberManager.getInstance().removeMember(chatRoomMsg.getmsg_roomid(), jid);
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }
    }


    //发送创建群聊广播
    public void sendCreateGroupBroadcast(String RoomID, String createJID) {
        // The action extra is always create, even when this is called from handleJoinRoom;
        // receivers can tell rooms apart only by the room id and creator JID extras.
        intent = new Intent();
        intent.setAction("com.nxin.tlw.ChatCreateGroupAction");
        intent.putExtra("ChatRoom_Action", DBNChatTypeEnum.create.toString());
        intent.putExtra("chatRoomID", RoomID);
        intent.putExtra("chatRoomCreateJID", createJID);
        context.sendBroadcast(intent);
    }

    /***
     * 处理创建群聊消息
     *
     * @param chatRoomMap
     */
    public void handleCreateRoom(HashMap<String, String> chatRoomMap) {
        // Nothing happens without a fromJID. With a non-empty topic, the room is saved or revived
        // and a broadcast is sent. With an empty or missing topic, the map goes to handleJoinRoom
        // instead, so the room is stored without topic, pinyin, icon or auth fields.
        ChatRoomModel room_model = new ChatRoomModel();
        String roomIcon = chatRoomMap.get("roomIcon");
        if (chatRoomMap.get("fromJID") != null) {
            room_model.setroom_createuser(chatRoomMap.get("fromJID"));
            room_model.setroom_roomid(chatRoomMap.get("roomId"));
            room_model.setroom_state("0");

            String roomName = chatRoomMap.get("topic");
            if (!TextUtils.isEmpty(roomName)) {
                room_model.setroom_topic(roomName);
                try {
                    // If pinyin conversion throws, the sort key falls back to "#" so the room is
                    // still saved.
                    String room_pingyin = StringUtil.getPinyin(room_model.getroom_topic());
                    room_model.setroom_pingyin(room_pingyin);
                } catch (Exception ext) {
                    ext.printStackTrace();
                    room_model.setroom_pingyin("#");
                }
                if (StringUtil.hasValue(roomIcon)) {
                    room_model.setroom_headico(roomIcon);
                }

                // The auth fields are copied only when present; otherwise the model keeps its
                // defaults.
                if (!TextUtils.isEmpty(chatRoomMap.get("authStatus"))) {
                    room_model.setRoom_authStatus(chatRoomMap.get("authStatus"));
                }
                if (!TextUtils.isEmpty(chatRoomMap.get("authType"))) {
                    room_model.setRoom_authType(chatRoomMap.get("authType"));
                }


                // A new room is saved with state "0", and the group notify entry and onRoomAdded
                // follow only when save reports a positive result. An existing row only has its
                // state reset to "0", so it keeps its stored topic and icon. The broadcast below
                // runs in every case, including a failed save.
                if (ChatRoomDAL.getInstance().getByRoomId(room_model.getroom_roomid()) == null) {
                    if (ChatRoomDAL.getInstance().save(room_model) > 0) {
                        //保存群通知
                        ChatNotifyManager.saveNewGroupChatNotify(room_model.getroom_roomid(), "0");
                        this.onRoomAdded(chatRoomMap);
                    }
                } else {
                    ChatRoomDAL.getInstance().updateState(room_model.getroom_roomid(), "0");
                    this.onRoomAdded(chatRoomMap);
                }
                this.sendCreateGroupBroadcast(room_model.getroom_roomid(), room_model.getroom_createuser());

            } else {
                this.handleJoinRoom(chatRoomMap);
            }
        }
    }

    /***
     * 更新群名称
     *
     * @param chatRoomMap
     */
    public void updateRoomTopic(HashMap<String, String> chatRoomMap) {
        // Only the room id and the topic reach updateTopic. Nothing changes when fromJID is
        // missing or the topic is empty.
        ChatRoomModel room_model = new ChatRoomModel();
        if (chatRoomMap.get("fromJID") != null) {
            room_model.setroom_createuser(chatRoomMap.get("fromJID"));
            room_model.setroom_roomid(chatRoomMap.get("roomId"));

            String roomName = chatRoomMap.get("topic");
            if (!TextUtils.isEmpty(roomName)) {
                room_model.setroom_topic(roomName);
                try {
                    String room_pingyin = StringUtil.getPinyin(room_model.getroom_topic());
                    room_model.setroom_pingyin(room_pingyin);
                } catch (Exception ext) {
                    ext.printStackTrace();
                    room_model.setroom_pingyin("#");
                }
                ChatRoomDAL.getInstance().updateTopic(room_model.room_roomid, room_model.room_topic);
            }

        }
    }

    /***
     * 处理加入群聊消息
     *
     * @param chatRoomMap
     */
    public void handleJoinRoom(HashMap<String, String> chatRoomMap) {
        // Stores a bare room row (room id, creator, state "0") with no topic. Unlike
        // handleCreateRoom, it saves no group notify entry.
        ChatRoomModel room_model = new ChatRoomModel();
        if (chatRoomMap.get("fromJID") != null) {
            room_model.setroom_createuser(chatRoomMap.get("fromJID"));
            room_model.setroom_roomid(chatRoomMap.get("roomId"));
            room_model.setroom_state("0");
            // An empty roomId skips both the save and the broadcast; the roomId key must be
            // present for this comparison to run at all.
            if (!chatRoomMap.get("roomId").equals("")) {
                if (!ChatRoomDAL.getInstance().existsByRoomId(room_model.getroom_roomid())) {
                    if (ChatRoomDAL.getInstance().save(room_model) > 0) {
                        this.onRoomAdded(chatRoomMap);
                    }
                } else {
                    ChatRoomDAL.getInstance().updateState(room_model.getroom_roomid(), "0");
                    this.onRoomAdded(chatRoomMap);
                }
                this.sendCreateGroupBroadcast(room_model.getroom_roomid(), room_model.getroom_createuser());
            }
        }
    }

    public void onRoomAdded(HashMap<String, String> chatRoomMap) {
        return;
    }

    /***
     * 处理成员移除群聊消息
     *
     * @param chatRoomMap
     */
    public void handleMemberRemoved(HashMap<String, String> chatRoomMap) {
        // toJID can list several JIDs separated by commas, for example "a,me,b". For each JID
        // found in the room, another member's row is deleted. The current user's row and the room
        // are only marked deleted, and the method then returns. So when me is in the room, a is
        // deleted, me is marked, and b is never processed.
        if (chatRoomMap.get("toJID") != null && chatRoomMap.get("roomId") != null) {
            String toJID = chatRoomMap.get("toJID");
            String roomID = chatRoomMap.get("roomId");
            String[] toJIDList = toJID.split(",");
            for (String jid : toJIDList) {
                if (GroupMemberManager.getInstance().isMemberInRoom(jid, roomID)) {
                    // This branch is reached only while the current user is still a local member.
                    // Otherwise the later self check deletes the room's member rows by id, marks
                    // the room deleted, and the loop continues.
                    if (jid.equals(LoginConfigManager.loadLoginConfig().getJID())) {
                        GroupMemberManager.getInstance().markMemberDeleted(roomID, jid);
                        ChatRoomDAL.getInstance().markDeleted(roomID);
                        return;
                    } else {
                        GroupMemberManager.getInstance().deleteMember(roomID, jid);
                    }
                }

                //当前用户被踢出群聊
                if (jid.equals(LoginConfigManager.loadLoginConfig().getJID())) {
                    // 删除群成员
                    GroupMemberManager.getInstance().deleteById(roomID);
                    // 删除群信息
                    ChatRoomDAL.getInstance().markDeleted(roomID);
                }


            }
        }
    }

    /**
     * Follows the same comma-separated walk as handleMemberRemoved, but over fromJID, the JIDs
     * that left. Members are deleted one by one. When the current user is among them, the room's
     * member rows and the room row are deleted outright rather than marked, and the loop goes on
     * with the rest.
     */
    public void handleMemberQuit(HashMap<String, String> chatRoomMap) {
        if (chatRoomMap.get("fromJID") != null && chatRoomMap.get("roomId") != null) {
            String toJID = chatRoomMap.get("fromJID");
            String roomID = chatRoomMap.get("roomId");
            String[] toJIDList = toJID.split(",");
            for (String jid : toJIDList) {
                if (GroupMemberManager.getInstance().isMemberInRoom(jid, roomID)) {
                    GroupMemberManager.getInstance().deleteMember(roomID, jid);
                }
                //当前用户退出，则删除群
                if (jid.equals(LoginConfigManager.loadLoginConfig().getJID())) {
                    GroupMemberManager.getInstance().deleteById(roomID);
                    ChatRoomDAL.getInstance().deleteByRoomId(roomID);
                }
            }
        }
    }

    public void handleDeleteRoom(HashMap<String, String> chatRoomMap) {
        // With no roomId nothing happens. Otherwise all local room data is removed, and the list
        // update event is sent even if removeRoom swallowed an error.
        if (chatRoomMap.get("roomId") != null) {
            String roomID = chatRoomMap.get("roomId");

            // 删除群成员和群信息
            this.removeRoom(roomID);
            LogUtil.debug("GroupMsgReceiManager-----DeleteOtherChatRoomMember--roomID:" + roomID);
            EventIMManager.sendListUpdateEvent();

        }
    }

    /**
     * 修改群headIco
     *
     * @param chatRoomMap
     */
    public void updateRoomIcon(HashMap<String, String> chatRoomMap) {
        String roomId = chatRoomMap.get("roomId");
        String roomIcon = chatRoomMap.get("roomIcon");
        // Both the room id and the new icon must be non-empty, so an empty icon never clears the
        // stored one.
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(roomIcon)) {
            ChatRoomDAL.getInstance().updateHeadIco(roomId, roomIcon);
        }
    }

    /**
     * Maps a received group packet to a ChatRoomMessage. The type entry must be a decimal integer
     * string, or parseInt throws and nothing is built. The timestamp is the local receive time,
     * not a value from the packet, and type is stored unchanged as the group message type.
     */
    public ChatRoomMessage buildChatRoomMessage(HashMap<String, String> chatRoomMap, Packet packet, int type) {

        ChatRoomMessage model = new ChatRoomMessage();

        if (packet.getPacketID() != null) {
            model.setmsg_msgid(packet.getPacketID());
        } else {
            model.setmsg_msgid("");
        }
        String content = chatRoomMap.get("content");
        if (!TextUtils.isEmpty(content)) {
            model.setmsg_content(StringUtil.decode(content));
        } else {
            model.setmsg_content("");
        }

        model.setmsg_datetime(System.currentTimeMillis());
        model.setmsg_from(chatRoomMap.get("fromJID"));
        model.setmsg_msgtype(NxinChatMessageTypeEnum.fromValue(Integer.parseInt(chatRoomMap.get("type"))));
        model.setmsg_property(chatRoomMap.get("property"));
        model.setmsg_roomid(chatRoomMap.get("roomId"));
        model.setmsg_source("1");
        // Audio messages start in state 2 and images in state 0; all other types keep the model's
        // default state.
        if (model.getmsg_msgtype().getValue() == NxinChatMessageTypeEnum.audio.getValue()) {
            model.setmsg_state(2);
        }
        if (model.getmsg_msgtype().getValue() == NxinChatMessageTypeEnum.img.getValue()) {
            model.setmsg_state(0);
        }

        model.setmsg_isRead("0");
        model.setmsg_to(packet.getTo());
        if (model.getmsg_msgtype().isMessage()) {
            model.setmsg_type(NxinChatMessageTypeEnum.msg.toString());
        } else {
            model.setmsg_type(model.getmsg_msgtype().getName());
        }

        model.setmsg_url(chatRoomMap.get("url"));
        model.setmsg_topic(chatRoomMap.get("topic"));
        model.setmsg_fromJID(chatRoomMap.get("fromJID"));
        model.setmsg_toJID(chatRoomMap.get("toJID"));

        String isOwn = chatRoomMap.get("isOwn");
        if (isOwn != null && isOwn.equals("true")) {
            model.setIsOwn(true);
        } else {
            model.setIsOwn(false);
        }

        // A message-class type whose fromJID equals the packet's recipient is treated as the
        // user's own message. For example, from a@x with packet to a@x gets source "0", and its
        // recipient is rewritten to the component host.
        if (model.getmsg_from().equals(model.getmsg_to()) && model.getmsg_msgtype().isMessage()) {
            model.setmsg_source("0");
            model.setmsg_to(ServerConfig.componentHost);
        }

        // The member icon and name are decoded when present; missing ones become empty strings
        // rather than null.
        if (chatRoomMap.get("memberIcon") != null) {
            model.setmsg_fromIcon(StringUtil.decode(chatRoomMap.get("memberIcon")));
        } else {
            model.setmsg_fromIcon("");
        }

        if (chatRoomMap.get("memberName") != null) {
            model.setmsg_fromName(StringUtil.decode(chatRoomMap.get("memberName")));
        } else {
            model.setmsg_fromName("");
        }

        //size	大小
        if (chatRoomMap.get("size") != null) {
            // A missing size defaults to "0KB", and a missing ratio defaults to the screen ratio
            // text from UiConstants.
            model.setmsg_size(chatRoomMap.get("size"));
        } else {
            model.setmsg_size("0KB");
        }

        //ratio   视频比例
        if (chatRoomMap.get("ratio") != null) {
            model.setMsg_videoRatio(chatRoomMap.get("ratio"));
        } else {
            model.setMsg_videoRatio(UiConstants.screenRatioText);
        }

        // These optional fields are copied only when present, so absent keys leave the model's own
        // values.
        if (chatRoomMap.get("joinConfirm") != null) {
            model.msg_joinConfirm = chatRoomMap.get("joinConfirm");
        }
        if (chatRoomMap.get("descUpdateTime") != null) {
            model.msg_descUpdateTime = chatRoomMap.get("descUpdateTime");
        }
        if (chatRoomMap.get("description") != null) {
            model.description = chatRoomMap.get("description");
        }
        String height = chatRoomMap.get("height");
        if (height != null) {
            model.setMsg_height(height);
        }
        String width = chatRoomMap.get("width");
        if (width != null) {
            model.setMsg_width(width);
        }

        model.setGroup_msgType(type);
        return model;
    }

    /***
     * 错误状态处理
     */
    public void handleGroupError(String errorCode, HashMap<String, String> chatRoomMap) {
        try {
            // A non-numeric errorCode throws here and is caught below, so nothing is handled.
            // MemberNotInRoom, NotRoom and DismissRoom all remove the room locally through
            // handleDeleteRoom. CreateRoomError, MemberInRoom, NotRoomAdmin and any other code are
            // ignored.
            int code = Integer.parseInt(errorCode);
            LogUtil.debug("GroupMsgReceiManager--GroupError--errorCode:" + errorCode + "--code:" + code);
            if (code == GroupDataCodeEnum.MemberNotInRoom.value()) {
                this.handleDeleteRoom(chatRoomMap); //成员不在群里
            } else if (code != GroupDataCodeEnum.CreateRoomError.value()) {
                if (code != GroupDataCodeEnum.MemberInRoom.value()) {
                    if (code != GroupDataCodeEnum.NotRoomAdmin.value()) { //非群主解散群
                        if (code == GroupDataCodeEnum.NotRoom.value()) {
                            this.handleDeleteRoom(chatRoomMap);
                        } else if (code == GroupDataCodeEnum.DismissRoom.value()) {
                            this.handleDeleteRoom(chatRoomMap); //解散群聊
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 退出群聊消息发送
     *
     * @param RoomID
     */
    public void sendQuitNotice(String RoomID) {
        // Only sends the quit notice; local room and member data are not changed here.
        NxinChatMessagePacketGroup msgpack = new NxinChatMessagePacketGroup();
        msgpack.setTo(ServerConfig.componentHost);
        msgpack.setMessageType(NxinChatMessageTypeEnum.quit);
        msgpack.setRoomId(RoomID);
        msgpack.setFrom(getCurrentUsername());
        // A room with no local row has an empty topic here; the existence check below then skips
        // the send.
        String content = String.format("%s退出了%s群组", LoginConfigManager.loadLoginConfig().getNickname(), ChatRoomDAL.getInstance().getTopicByRoomId(RoomID));
        msgpack.setContent(content);
        if (ChatRoomDAL.getInstance().existsByRoomId(RoomID)) {
            NxinMessageUtil.sendMessage(msgpack);
        }
    }

    /***
     * 踢出群聊消息发送
     *
     * @param RoomID
     */
    public void sendKickNotice(String RoomID, String toJID, String name) {
        // The notice is sent only when the target JID is a local member of the room. The content
        // text puts the kicked member's name in parentheses.
        NxinChatMessagePacketGroup msgpack = new NxinChatMessagePacketGroup();
        msgpack.setTo(ServerConfig.componentHost);
        msgpack.setMessageType(NxinChatMessageTypeEnum.kick);
        msgpack.setRoomId(RoomID);
        msgpack.setFrom(getCurrentUsername());
        msgpack.setToJID(toJID);
        String content = "(" + name + ")被踢出了" + ChatRoomDAL.getInstance().getTopicByRoomId(RoomID) + "群组";
        msgpack.setContent(content);
        if (GroupMemberManager.getInstance().isMemberInRoom(toJID, RoomID)) {
            NxinMessageUtil.sendMessage(msgpack);
        }
    }

    /***
     * 群主解散群聊消息
     *
     * @param RoomID
     */
    public void sendDismissNotice(String RoomID) {
        // Carries only the type, room and sender, with no content text, and is sent only when a
        // local room row exists.
        NxinChatMessagePacketGroup msgpack = new NxinChatMessagePacketGroup();
        msgpack.setTo(ServerConfig.componentHost);
        msgpack.setMessageType(NxinChatMessageTypeEnum.dismiss);
        msgpack.setRoomId(RoomID);
        msgpack.setFrom(getCurrentUsername());
        if (ChatRoomDAL.getInstance().existsByRoomId(RoomID)) {
            NxinMessageUtil.sendMessage(msgpack);
        }
    }

    /**
     * 获取当前登录用户
     *
     * @return
     */
    public String getCurrentUsername() {
        // Packet senders use this stored username, with null as the default, rather than the JID
        // from LoginConfigManager used elsewhere in this class.
        return LoginPrefs.getString("username", null);
    }


    /***
     * 保存群用户信息
     *
     * @param chatRoomMsg
     */
    public void saveRoomMember(ChatRoomMessage chatRoomMsg) {
        // Adds the sender of a group message as a room member, with the sender's name, icon and a
        // pinyin spelling of the name.
        ChatRoomMemberModel model = new ChatRoomMemberModel();
        model.setmember_JID(chatRoomMsg.getmsg_fromJID());
        model.setmember_roomid(chatRoomMsg.getmsg_roomid());
        model.setmember_name(chatRoomMsg.getmsg_fromName());
        model.setmember_headico(chatRoomMsg.getmsg_fromIcon());
        model.setMember_fullSpell(StringUtil.getPinyin(chatRoomMsg.getmsg_fromName()));
        GroupMemberManager.getInstance().insert(model);
    }
}
