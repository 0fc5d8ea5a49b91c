/*
 * Processes group chat packets. A live packet is acknowledged, parsed and validated, then turned
 * into a ChatRoomMessage by the shared ChatRoomMessageHandler; packets for rooms not stored
 * locally are dropped unless they create, invite or report an error. Ordinary chat messages are
 * handed to postTask when delayed, or stored, notified and batched at once when live. Control
 * types such as create, invite, rename, dismiss, kick, quit, settings, icon, auth, error and
 * notify update room or member records, often save a system message, and usually add it to
 * GroupChatBatcher with the delay flag. getInstance creates the handler and the static message
 * handler together, so handlePacket needs getInstance to have run first.
 */
package com.dorravex.OAConnect.ChatService.dispatch;

import android.text.TextUtils;

import com.dorravex.OAConnect.ChatService.batch.GroupChatBatcher;
import com.dorravex.OAConnect.Manager.logic.ChatNotifyManager;
import com.dorravex.OAConnect.Manager.bll.message.ChatRoomMessageHandler;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.eventbus.domain.MainActivityEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.DelayXmlUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.base.screen.ScreenManager;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.message.ChatPacketExtension;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageBodyStyle;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Packet;

public class GroupChatPacketHandler extends BaseDispatcher {
    static GroupChatPacketHandler instance = null;
    /**
     * Shared message handler, assigned only inside getInstance together with the instance.
     */
    private static ChatRoomMessageHandler groupChatStore;

    /**
     * Synchronized, so the instance and its message handler are created exactly once and together.
     */
    public static synchronized GroupChatPacketHandler getInstance() {
        if (instance == null) {
            instance = new GroupChatPacketHandler();
            groupChatStore = new ChatRoomMessageHandler();
        }
        return instance;
    }

    /**
     * This method is not synchronized and declares Exception, so parse or store failures propagate
     * to the caller.
     */
    public void handlePacket(Packet ppacket) throws Exception {
        // Only a packet carrying a delay element is treated as offline/delayed and takes the
        // delayed paths below.
        boolean isDelay = ChatDispatcher.isDelayed(ppacket);
        // 发送广播之前保存消息
        if (!isDelay) {
            // The receipt goes out before parsing and validation, so even packets rejected later
            // are acknowledged.
            sendReceivedReceipt(ppacket, NxinChatMessageBodyStyle.nxGroup);
        }
        HashMap<String, String> chatRoomMap = NxinMessageUtil.parseNxinPacket(ppacket);

        String chatType = chatRoomMap.get("type");
        if (null != chatType) {
            // The type is parsed before the validity check; a non-numeric value throws out of the
            // method.
            int iType = Integer.parseInt(chatType);

            if (!NxinMessageUtil.isValidMessage(chatRoomMap)) {
                return;
            }

            ChatRoomMessage chatRoomMsg = groupChatStore.buildChatRoomMessage(chatRoomMap, ppacket, iType);
            LogUtil.log(getTypeName() + "--packetNxinGroup--chatRoomMsg:" + chatRoomMsg.getmsg_content() + "--time:" + chatRoomMsg.getmsg_datetime());

            // Create and invite are the types that set up the room locally, and error is handled
            // whether or not the room exists; every other type for an unknown room is dropped.
            if (null == ChatRoomDAL.getInstance().getByRoomId(chatRoomMsg.getmsg_roomid())
                    && iType != NxinChatMessageTypeEnum.create.getValue()
                    && iType != NxinChatMessageTypeEnum.invite.getValue()
                    && iType != NxinChatMessageTypeEnum.error.getValue()) {
                return;
            }

            if (isDelay) {
                // Delayed packets take their timestamp from the delay XML rather than the value
                // set when the message was built.
                chatRoomMsg.setmsg_datetime(DelayXmlUtil.parseXmlTimestamp(ppacket.toXML().toString()));
            }

            // isMessage separates user chat content from the control types handled in the else
            // branch.
            if (chatRoomMsg.getmsg_msgtype().isMessage()) {
                boolean isNofiy = true;
                // An isOwn value of "true" keeps the message but suppresses its notification.
                // Without it, a message whose sender is the current user is dropped entirely.
                String isOwn = chatRoomMap.get(ChatPacketExtension.isOwnKey);
                if (null != isOwn && isOwn.equals("true")) {
                    isNofiy = false;
                } else {
                    if (isCurrentUser(chatRoomMsg.getmsg_fromJID())) {
                        return;
                    }
                }

                if (isDelay) {
                    // Delayed chat queues the sender as a member in the batcher and hands the
                    // message to postTask; nothing is saved or notified directly on this path.
                    GroupChatBatcher.getInstance().addGroupMember(chatRoomMsg);
                    postTask("NewGroupChat", chatRoomMsg.getmsg_msgtype(), chatRoomMsg.getmsg_roomid(), chatRoomMsg.getmsg_from(), chatRoomMsg.getmsg_to(), chatRoomMsg.getmsg_content(),chatRoomMsg);
                } else {
                    // The member is saved before the message, and the room lookup below decides
                    // whether the main screen must resync its list.
                    groupChatStore.saveRoomMember(chatRoomMsg);
                    // 如果当前房间号不在chatmessagelist中 则推送到首页更新列表
                    if (null == ChatRoomDAL.getInstance().getByRoomId(chatRoomMsg.getmsg_roomid())) {
                        // The event carries the message id, code 2 and the SyncDataEvent type.
                        EventBus.getDefault().post(new MainActivityEvent(chatRoomMsg.getmsg_msgid(), "", new Date(), 2, MainActivityEvent.MainActivityEventType.SyncDataEvent));

                    }
                    groupChatStore.saveMessage(chatRoomMsg);
                    if (isNofiy) {
                        notifyNewGroupChat(iType, chatRoomMsg);
                    }
                    // Here isDelay is always false, since delayed chat took the branch above.
                    GroupChatBatcher.getInstance().addMessage(chatRoomMsg, isDelay);
                }
            } else {
                if (!isDelay) {
                    // Control packets notify only when live, and notifyNewGroupChat further limits
                    // this to invite, dismiss, join-confirm and kick.
                    notifyNewGroupChat(iType, chatRoomMsg);
                }

                if (iType == NxinChatMessageTypeEnum.create.getValue()) {
                    // Create and invite take the same four steps: add the room entry, refresh the
                    // icon, save the message and batch it.
                    groupChatStore.handleCreateRoom(chatRoomMap);
                    groupChatStore.updateRoomIcon(chatRoomMap);
                    groupChatStore.saveMessage(chatRoomMsg);
                    GroupChatBatcher.getInstance().addMessage(chatRoomMsg, isDelay);
                } else if (iType == NxinChatMessageTypeEnum.invite.getValue()) {
                    groupChatStore.handleCreateRoom(chatRoomMap);//处理创建房间在chatmessagelist中生成
                    groupChatStore.updateRoomIcon(chatRoomMap);
                    groupChatStore.saveMessage(chatRoomMsg);
                    GroupChatBatcher.getInstance().addMessage(chatRoomMsg,isDelay);
                } else if (iType == NxinChatMessageTypeEnum.update.getValue()) {
                    groupChatStore.updateRoomTopic(chatRoomMap);//处理房间名字修改
                    // The saved content becomes a localized prefix followed by the new topic from
                    // the map.
                    chatRoomMsg.setmsg_content(GlobalApplication.globalContext.getString(R.string.host_change_group_name) + chatRoomMap.get("topic"));
                    groupChatStore.saveMessage(chatRoomMsg);
                    GroupChatBatcher.getInstance().addMessage(chatRoomMsg, isDelay);
                } else if (iType == NxinChatMessageTypeEnum.dismiss.getValue()) {
                    //删除房间
                    groupChatStore.handleDeleteRoom(chatRoomMap);
                    // Dismiss deletes the room, saves notify flag "0" and batches the message
                    // without saving it.
                    ChatNotifyManager.saveNewGroupChatNotify(chatRoomMsg.getmsg_roomid(), "0");
                    GroupChatBatcher.getInstance().addMessage(chatRoomMsg, isDelay);
                } else if (iType == NxinChatMessageTypeEnum.kick.getValue()) {
                    //踢人处理 在群成员中删除对应的群成员数据
                    groupChatStore.handleMemberRemoved(chatRoomMap);
                    // toJID may name several users, so the login JID is matched as a whole JID
                    // within it.
                    String toJID = chatRoomMap.get("toJID");
                    String login_jid = LoginConfigManager.loadLoginConfig().getJID();
                    // Whole-JID match, so a toJID list naming several users still matches when it
                    // includes the login JID.
                    if (containsJid(toJID, login_jid)) {//如果被踢出群聊则关闭当前群聊聊天界面
                        // When the login user is kicked, the room is removed, its notify flag is
                        // reset, and any open group chat screen is closed by popping every
                        // activity except MainActivity.
                        groupChatStore.removeRoom(chatRoomMsg.getmsg_roomid());
                        ChatNotifyManager.saveNewGroupChatNotify(chatRoomMsg.getmsg_roomid(), "0");
                        if (ScreenManager.getInstance().containsActivity(GroupChatActivity.class)) {
                            ScreenManager.getInstance().popAllActivityExceptNamed(MainActivity.class);
                        }
                    } else {
                        // When another user is kicked, only that member is removed and the room
                        // icon refreshed.
                        groupChatStore.deleteRoomMember(chatRoomMsg, toJID);//删除群成员
                        groupChatStore.updateRoomIcon(chatRoomMap);
                    }
                    GroupChatBatcher.getInstance().addMessage(chatRoomMsg, isDelay);
                } else if (iType == NxinChatMessageTypeEnum.quit.getValue()) {
                    //退出房间 xml里带有房间号
                    String formJID = chatRoomMap.get("fromJID");
                    // Removal uses roomId from the map. Only the user's own quit is batched;
                    // another member quitting adds a quit notice instead.
                    String roomId = chatRoomMap.get("roomId");
                    if (!TextUtils.isEmpty(roomId)) {
                        //判断是否是自己退出群聊
                        if (formJID.equals(LoginConfigManager.loadLoginConfig().getJID())) {
                            groupChatStore.removeRoom(roomId);
                            ChatNotifyManager.saveNewGroupChatNotify(chatRoomMsg.getmsg_roomid(), "0");
                            GroupChatBatcher.getInstance().addMessage(chatRoomMsg, isDelay);
                        } else {
                            groupChatStore.deleteRoomMember(chatRoomMsg, formJID);
                            groupChatStore.updateRoomIcon(chatRoomMap);
                            //添加退群通知
                            groupChatStore.handleMemberQuit(chatRoomMap);
                        }
                    }
                } else if (iType == NxinChatMessageTypeEnum.undisturb.getValue()) {
                    // Undisturb changes are batched without saving a message.
                    GroupChatBatcher.getInstance().addMessage(chatRoomMsg, isDelay);
                } else if (iType == NxinChatMessageTypeEnum.group_joinConfirm.getValue()){//群聊加群确认
                    ChatRoomModel chatRoomModel = ChatRoomDAL.getInstance().getByRoomId(chatRoomMsg.getmsg_roomid());
                    if (null != chatRoomModel) {
                        chatRoomModel.setRoom_joinConfirm(chatRoomMsg.getMsg_joinConfirm());
                        ChatRoomDAL.getInstance().update(chatRoomModel);
                        // Join-confirm values "0" and "1" map to their localized texts; any other
                        // value keeps the original content.
                        if (chatRoomMsg.getMsg_joinConfirm().equals("0")) {
                            chatRoomMsg.setmsg_content(GlobalApplication.globalContext.getString(R.string.msg_group_join_confirm_0));
                        } else if (chatRoomMsg.getMsg_joinConfirm().equals("1")) {
                            chatRoomMsg.setmsg_content(GlobalApplication.globalContext.getString(R.string.msg_group_join_confirm_1));
                        }
                        groupChatStore.saveMessage(chatRoomMsg);
                        GroupChatBatcher.getInstance().addMessage(chatRoomMsg, isDelay);
                    }
                } else if (iType == NxinChatMessageTypeEnum.group_desc_update.getValue()){//群聊修改群简介
                    ChatRoomModel chatRoomModel = ChatRoomDAL.getInstance().getByRoomId(chatRoomMsg.getmsg_roomid());
                    if (null != chatRoomModel) {
                        chatRoomModel.setRoom_desc(chatRoomMsg.getDescription());
                        chatRoomModel.setRoom_descUpdateTime(chatRoomMsg.getMsg_descUpdateTime());
                        ChatRoomDAL.getInstance().update(chatRoomModel);
                        chatRoomMsg.setmsg_content(GlobalApplication.globalContext.getString(R.string.chat_room_desc_change));
                        groupChatStore.saveMessage(chatRoomMsg);
                        GroupChatBatcher.getInstance().addMessage(chatRoomMsg, isDelay);
                    }
                } else if (iType == NxinChatMessageTypeEnum.delete_group_member.getValue()){//删除群成员后更新群头像
                    // Deleting a member only refreshes the icon and announces the map's roomIcon;
                    // nothing is saved or batched.
                    groupChatStore.updateRoomIcon(chatRoomMap);
                    String roomIcon = chatRoomMap.get("roomIcon");
                    EventIMManager.sendGroupIconEvent(chatRoomMsg.getmsg_roomid(), roomIcon);
                } else if (iType == NxinChatMessageTypeEnum.group_auth_info.getValue()){//群认证
                    String authStatus = chatRoomMap.get("authStatus");
                    String authType = chatRoomMap.get("authType");
                    String roomId = chatRoomMsg.getmsg_roomid();
                    ChatRoomModel chatRoomModel = ChatRoomDAL.getInstance().getByRoomId(roomId);
                    // Auth status and type are stored and announced only for rooms that exist
                    // locally.
                    if (null != chatRoomModel){
                        chatRoomModel.setRoom_authStatus(authStatus);
                        chatRoomModel.setRoom_authType(authType);
                        ChatRoomDAL.getInstance().update(chatRoomModel);
                        EventIMManager.sendGroupAuthEvent(roomId, authStatus, authType);
                    }
                } else if (iType == NxinChatMessageTypeEnum.error.getValue()) {
                    String errorCode = chatRoomMap.get("code");
                    // A missing or blank code ignores the error packet.
                    if (null != errorCode && !errorCode.trim().equals("")) {
                        groupChatStore.handleGroupError(errorCode, chatRoomMap);
                        // Screens close and the toast shows only when a group chat screen is open;
                        // handleGroupError runs either way.
                        if (ScreenManager.getInstance().containsActivity(GroupChatActivity.class)) {
                            ScreenManager.getInstance().popAllActivityExceptNamed(MainActivity.class);
                            LogUtil.log(getTypeName() + "------errorCode:" + errorCode);
                            showToast(chatRoomMsg.getmsg_content());
                        }
                    }
                }else if (iType == NxinChatMessageTypeEnum.notify.getValue()){
                    // Notifications sent by the login user are skipped.
                    if (!chatRoomMsg.getmsg_fromJID().equals(LoginConfigManager.loadLoginConfig().getJID())){//自己发出的通知不处理
                        groupChatStore.saveMessage(chatRoomMsg);
                        GroupChatBatcher.getInstance().addMessage(chatRoomMsg, isDelay);
                    }
                }

            }
        }
    }

    /**
     * Checks every occurrence of jid in list and accepts one only if it sits at the start or end
     * or next to a non-JID character. Example: list "bob@x,alice@x", jid "alice@x" is found at 6
     * after ',' and ends at 13, the length, so true; jid "ice@x" is found at 8 after 'l', which is
     * a JID character, and has no later occurrence, so false.
     */
    private static boolean containsJid(String list, String jid) {
        int i = list.indexOf(jid);
        while (i >= 0) {
            int end = i + jid.length();
            if ((i == 0 || !isJidChar(list.charAt(i - 1)))
                    && (end == list.length() || !isJidChar(list.charAt(end)))) {
                return true;
            }
            // Searching again from i + 1 lets overlapping occurrences be checked too.
            i = list.indexOf(jid, i + 1);
        }
        return false;
    }

    /**
     * Letters, digits, '.', '_', '-' and '@' count as JID characters; anything else, such as a
     * comma or space, acts as a separator.
     */
    private static boolean isJidChar(char c) {
        return Character.isLetterOrDigit(c) || "._-@".indexOf(c) >= 0;
    }

    /**
     * Chat messages always pass this filter; among control types only invite, dismiss,
     * join-confirm and kick do.
     */
    private synchronized void notifyNewGroupChat(int iType, ChatRoomMessage chatRoomMsg) {

        if (iType == NxinChatMessageTypeEnum.invite.getValue()
                || chatRoomMsg.getmsg_msgtype().isMessage()
                || iType == NxinChatMessageTypeEnum.dismiss.getValue()//解散群聊发送透传
                || iType == NxinChatMessageTypeEnum.group_joinConfirm.getValue()
                || iType == NxinChatMessageTypeEnum.kick.getValue()) {//踢人推送
            notifyNewMessage("NewGroupChat", chatRoomMsg);
        }
    }
}
