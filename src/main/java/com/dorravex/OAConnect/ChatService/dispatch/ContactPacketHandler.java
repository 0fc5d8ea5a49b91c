/*
 * Handles incoming contact-related IM packets. Each live packet is acknowledged, parsed into a
 * string map and dropped if it is invalid or its sender's bare JID is blacklisted. The numeric
 * type then picks a branch: a verification request refreshes the verify list; a verified packet
 * saves the new contact and its chat message; a friend deletion purges that contact's records on a
 * pool thread; a recommendation either appends a phone to a stored list or replaces stored
 * interest rows; a group notice is stored as a notice row. Callers reach one lazily created
 * instance through getInstance, and handlePacket is synchronized on it.
 */
package com.dorravex.OAConnect.ChatService.dispatch;

import android.text.TextUtils;

import com.dorravex.OAConnect.Data.SynchronousDataStateEnum;
import com.dorravex.OAConnect.Manager.logic.AddFriendsManager;
import com.dorravex.OAConnect.Manager.bll.message.ChatMessageBuilder;
import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Manager.dao.AddFriendsDao;
import com.dorravex.OAConnect.Manager.dao.BlacklistDao;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.ContactLabelManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.contacts.ContactInterestDao;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.group.GroupNoticeDao;
import com.dorravex.OAConnect.Manager.contact.ContactInterestManager;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.ContactInterestModel;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.chat.group.GroupNoticeModel;
import com.dorravex.OAConnect.Model.chat.group.MsgJsonModel;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatMessageEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.group.GroupNoticeActivity;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.base.screen.ScreenManager;
import com.dorravex.OAConnect.cache.BroadcastManager;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageBodyStyle;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

public class ContactPacketHandler extends BaseDispatcher {
    /**
     * Shared instance, created on the first call to getInstance and returned unchanged afterwards.
     */
    static ContactPacketHandler instance = null;

    public static ContactPacketHandler getInstance() {
        if (instance == null)
            instance = new ContactPacketHandler();
        return instance;
    }

    /**
     * Every branch runs on the caller's thread except friend deletion, which is queued on the
     * pool. Any exception from parsing or a branch is caught and printed at the end, so the caller
     * never sees a failure.
     */
    public synchronized void handlePacket(Packet ppacket) {
        String xmlStr = ppacket.toXML().toString();
        // Any "delay" text in the XML marks the packet as delayed, which only skips the receipt
        // below; the branches that follow treat delayed and live packets alike.
        boolean isDelay = xmlStr.contains("delay");
        // 发送广播之前保存消息
        if (!isDelay) {
            // The receipt goes out before validation and the blacklist check, so packets dropped
            // below are still acknowledged.
            sendReceivedReceipt(ppacket, NxinChatMessageBodyStyle.nxNormal);
        }
        try {
            // The map supplies the keys read below: type, extra and content.
            HashMap<String, String> chatMap = NxinMessageUtil.parseNxinPacket(ppacket);
            if (!NxinMessageUtil.isValidMessage(chatMap)) {
                return;
            }

            String type = chatMap.get("type");
            if (null != type) {
                // A non-numeric type makes parseInt throw; the outer catch prints it and the
                // packet is dropped after its receipt.
                final int itype = Integer.parseInt(type);
                final String from = StringUtils.getBareJid(ppacket.getFrom());
                StringUtils.getBareJid(ppacket.getTo());

                // Blacklisted senders are ignored for every type, including verification and
                // deletion packets.
                if (BlacklistDao.getInstance().existsByJid(from)) {
                    return;
                }

                if (itype == NxinChatMessageTypeEnum.verifyuser.getValue() || itype == NxinChatMessageTypeEnum.verify.getValue()) {
                    // Both verification types lead to the same refresh with argument 1; the
                    // verified branch below uses 2.
                    requestVerifyList(1);
                } else if (itype == NxinChatMessageTypeEnum.verified.getValue()) {
                    // The message is built before the contact is saved. The broadcast and the list
                    // refresh come only after both saves.
                    ChatMessage chatMsg = ChatMessageBuilder.getInstance().buildChatMessage(chatMap, ppacket);
                    final String extra = chatMap.get("extra");
                    AddFriendsManager.getInstance().saveContact(extra);//添加联系人
                    ChatMessageBuilder.getInstance().saveChatMessage(chatMsg);
                    BroadcastManager.sendSyncDataBroadcast(GlobalApplication.globalContext, SynchronousDataStateEnum.SynchronousDataSuccess);
                    requestVerifyList(2);
                } else if (itype == NxinChatMessageTypeEnum.delfriend.getValue()) {
                    // Deletion runs on the thread pool, and from is final so the anonymous
                    // listener can capture it.
                    ThreadPoolTask taskObject = new ThreadPoolTask();
                    taskObject.setTaskName("NxinChatMessagePacketReceiveNormal_Delfriend");

                    taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {

                        @Override
                        public void onRun() {
                            Contacts_Model contact = ContactsManager.getInstance().findByJid(from);
                            // The archive id drives the cache, label, contact-table and add-friend
                            // deletions. The chat is removed by the pair of login JID and contact
                            // JID.
                            ContactsCache.getInstance().removeByArchiveId(contact.getArchiveId());
                            ContactLabelManager.getInstance().deleteByContact(contact.getArchiveId());
                            ContactsManager.getInstance().deleteByArchiveId(contact.getArchiveId());
                            String fromUser = LoginConfigManager.loadLoginConfig().getJID();
                            ChatMessageListManager.getInstance().deleteChatByUsers(fromUser, contact.getJid());
                            AddFriendsDao.getInstance().deleteByFromArchiveId(contact.getArchiveId());
                            // The three notifications go out only after every deletion, so
                            // listeners see the contact already gone.
                            BroadcastManager.sendContactsChangedBroadcast(GlobalApplication.globalContext, "");
                            EventIMManager.sendDeleteListEvent();
                            BroadcastManager.sendDelFriendBroadcast(GlobalApplication.globalContext);
                        }
                    });
                    ThreadPoolHelper.getTaskManager().execute(taskObject);

                } else if (itype == NxinChatMessageTypeEnum.recommend_contact.getValue()) {
                    // This inner catch confines malformed recommendation JSON to this branch; the
                    // packet is simply ignored.
                    try {
                        JsonParser jp = new JsonParser();
                        // Content must be a JSON object with a string "type"; only the two
                        // subtypes below are handled and any other is ignored.
                        JsonObject body = jp.parse(chatMap.get("content")).getAsJsonObject();
                        String stype = body.get("type").getAsString();
                        LogUtil.log("kim stype = " + stype);
                        if ("recommend_contact_new".equals(stype)) {
                            JsonObject data = body.get("data").getAsJsonObject();
                            String phone = data.get("phone").getAsString();

                            LogUtil.log("kim phone = " + phone);
                            // Phones accumulate under key "c1" as a semicolon-joined list, e.g. ""
                            // then "p1" then "p1;p2". A repeated phone is appended again.
                            String last = LoginPrefs.getString("c1", "");
                            if (TextUtils.isEmpty(last)) {
                                LoginPrefs.putString("c1", phone);
                            } else {
                                LoginPrefs.putString("c1", last + ";" + phone);
                            }
                            // The posted event carries empty strings, the current time and code
                            // 10.
                            EventBus.getDefault().post(new ChatMessageEvent("", "", new Date(), 10));
                        } else if("recommend_contact_interest".equals(stype)){
                            String content=chatMap.get("content");
                            // The whole content string is passed to the parser, and its result
                            // replaces all stored interest rows.
                            List<ContactInterestModel> modellist=ContactInterestManager.getInstance().parseList(content);
                            ContactInterestDao.getInstance().replaceAll(modellist);

                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }

                } else if (itype == NxinChatMessageTypeEnum.group_notice.getValue()){
                    // Unparseable content or a missing data object skips the notice without an
                    // error.
                    MsgJsonModel jsonModel = JsonUtil.fromJson(chatMap.get("content"), MsgJsonModel.class);
                    if (null != jsonModel && null != jsonModel.data){
                        GroupNoticeModel noticeModel = new GroupNoticeModel();
                        noticeModel.setNoticeId(jsonModel.data.id);
                        noticeModel.setNotice_content(jsonModel.data.content.replaceAll(",", "、"));//把逗号分隔转换为顿号分割
                        noticeModel.setNotice_name(jsonModel.data.nickName);
                        noticeModel.setNotice_time(jsonModel.data.time);
                        noticeModel.setNotice_reason(jsonModel.data.title);
                        noticeModel.setNotice_icon(jsonModel.data.url);
                        noticeModel.setNotice_roomId(jsonModel.data.roomId);
                        // Every new notice is stored with confirm set to "0".
                        noticeModel.setNotice_confirm("0");
                        // A notice counts as read ("1") only when the notice screen is the current
                        // activity.
                        if (ScreenManager.getInstance().currentActivity().getClass().equals(GroupNoticeActivity.class)) {
                            noticeModel.setNotice_isRead("1");
                        } else {
                            noticeModel.setNotice_isRead("0");
                        }
                        GroupNoticeDao.getInstance().save(noticeModel);
                        // The event is sent after the save, so receivers can load the new row.
                        EventIMManager.sendReceiveEvent(ChatMsgChangeEvent.type_msg_group_notify);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
