/*
 * Handles two kinds of organisation packets. processNormal sends a receipt for live packets and
 * drops invalid, blacklisted or stale offline ones. For JSON-type messages it queues the content
 * on MessageQueue and posts a MainActivity event. processOrganizeNotice parses the data JSON into
 * an OrganizeMsgModel, stores it and updates the organisation table according to the message type.
 * It also closes open organisation screens when the organisation is disbanded or the user removed,
 * and publishes an organise event. Both are synchronized on the lazily created singleton.
 */
package com.dorravex.OAConnect.ChatService.dispatch;

import com.dorravex.OAConnect.Manager.dao.BlacklistDao;
import com.dorravex.OAConnect.Manager.dao.organize.OrganizeDao;
import com.dorravex.OAConnect.Manager.dao.organize.OrganizeMsgDao;
import com.dorravex.OAConnect.Manager.cache.MessageQueue;
import com.dorravex.OAConnect.Model.eventbus.domain.MainActivityEvent;
import com.dorravex.OAConnect.Model.organize.OMessageJsonModel;
import com.dorravex.OAConnect.Model.organize.OrganizeModel;
import com.dorravex.OAConnect.Model.organize.OrganizeMsgModel;
import com.dorravex.OAConnect.UI.company.CompanyHomeActivity;
import com.dorravex.OAConnect.UI.organize.member.OrganizationClientsActivity;
import com.dorravex.OAConnect.UI.organize.member.OrganizeMemberListActivity;
import com.dorravex.OAConnect.UI.organize.msg.OrganizeMsgActivity;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.DelayXmlUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.base.screen.ScreenManager;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageBodyStyle;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;
import com.dorravex.OAConnect.im.message.nxin.OrganizeMessageType;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Packet;

public class OrganizeDispatcher extends BaseDispatcher {
    static OrganizeDispatcher instance = null;

    public static OrganizeDispatcher getInstance() {
        if (instance == null) {
            instance = new OrganizeDispatcher();
        }
        return instance;
    }

    public synchronized void processNormal(Packet ppacket) {
        String xml = ppacket.toXML().toString();
        // The same textual "delay" test as BroadcastDispatcher decides whether a receipt is sent.
        if (!xml.contains("delay")) {
            sendReceivedReceipt(ppacket, NxinChatMessageBodyStyle.nxNormal);
        }

        try {
            // new it IMmessage by ppacket
            HashMap<String, String> chatMap = NxinMessageUtil
                    .parseNxinPacket(ppacket);
            // An invalid map or a missing type ends processing, after the receipt above has
            // already been sent. A non-numeric type throws in parseInt and is swallowed by the
            // catch below.
            if (!NxinMessageUtil.isValidMessage(chatMap)
                    || chatMap.get("type") == null) {
                return;
            }
            String type = chatMap.get("type");
            int itype = Integer.parseInt(type);
            String from = StringUtils.extractJid(ppacket.getFrom());
            String to = StringUtils.extractJid(ppacket.getTo());

            if (BlacklistDao.getInstance().existsByJid(from)) {
                return;
            }
            long now = System.currentTimeMillis();
            // 离线消息处理
            if (xml.contains("delay")) {
                // Offline messages older than the window DateUtil checks are discarded as stale.
                long msgDateTimer = DelayXmlUtil.parseXmlTimestamp(ppacket.toXML().toString());
                if (DateUtil.isElapsedBeyond(msgDateTimer, System.currentTimeMillis(), 5, 5)) {
                    return;
                }
            }

            // Only JSON-type messages have an effect; other types end here after the checks. A
            // JSON message without a content key posts no event.
            if (itype == NxinChatMessageTypeEnum.json.getValue()) {
                if (chatMap.containsKey("content")) {
                    String content = chatMap.get("content");
                    MessageQueue.getInstance().add(content);
                    // 发送事件
                    EventBus.getDefault().post(
                            new MainActivityEvent("", "", new Date(), 1,
                                    MainActivityEvent.MainActivityEventType.SendCarAddLog));
                }
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    //(组织管理信息)
    public synchronized void processOrganizeNotice(Packet ppacket) throws Exception {
        // Unlike processNormal, this method lets exceptions propagate; ChatMessageDispatcher
        // catches them.
        if (!ppacket.toXML().toString().contains("delay")) {
            sendReceivedReceipt(ppacket, NxinChatMessageBodyStyle.organize_notice);
        }

        // new it IMmessage by ppacket
        HashMap<String, String> chatMap = NxinMessageUtil.parseNxinPacket(ppacket);
        if (NxinMessageUtil.isValidMessage(chatMap)) {
            String type = chatMap.get("type");
            // Without a type, nothing is saved and no event is sent.
            if (type != null) {
                int iType = Integer.parseInt(type);
                String from = StringUtils.extractJid(ppacket.getFrom());
                String to = StringUtils.extractJid(ppacket.getTo());

                if (BlacklistDao.getInstance().existsByJid(from)) {
                    return;
                }

                OrganizeMsgModel msgModel = buildOrganizeMsg(chatMap.get("data"), iType);

                // This overwrites the msgId taken from the JSON in buildOrganizeMsg, so the stored
                // msgId is the packet ID.
                msgModel.msgId = ppacket.getPacketID();

                // The message is stored for every valid type, notices included, before the
                // organisation table changes.
                OrganizeMsgDao.getInstance().save(msgModel);

                OrganizeModel organizeModel = toOrganizeModel(msgModel);

                // Example: ORGANIZE_DISBANDED deletes the organisation row for msgModel.oid and
                // then closes the screens. Types other than the four handled here leave
                // OrganizeDao untouched, but the event below is still sent.
                if (iType == OrganizeMessageType.ORGANIZE_SAVE) {
                    OrganizeDao.getInstance().save(organizeModel);
                } else if (iType == OrganizeMessageType.ORGANIZE_NOTICE) {  //组织公告
                    //没有多处理的地方
                }
                else if (iType == OrganizeMessageType.ORGANIZE_DISBANDED) {    //组织已解散
                    OrganizeDao.getInstance().deleteByOid(msgModel.oid);
                    closeOrganizeScreens(iType);
                } else if (iType == OrganizeMessageType.ORGANIZE_REMOVED) {  //您已被移出组织
                    OrganizeDao.getInstance().deleteByOid(msgModel.oid);
                    closeOrganizeScreens(iType);
                }

                EventIMManager.sendOrganizeEvent(organizeModel, iType);
            }
        }
    }

    /**
     * Checks three screens in a fixed order. For each one that ScreenManager still reports, it
     * pops all other activities and then finishes the current one, showing a toast.
     */
    private void closeOrganizeScreens(int type){
        if (ScreenManager.getInstance().containsActivity(OrganizeMemberListActivity.class)) {
            ScreenManager.getInstance().popAllActivityExceptNamed(OrganizeMemberListActivity.class);
            finishAndNotify(type);
        }
        if (ScreenManager.getInstance().containsActivity(CompanyHomeActivity.class)){
            ScreenManager.getInstance().popAllActivityExceptNamed(CompanyHomeActivity.class);
            finishAndNotify(type);
        }
        if (ScreenManager.getInstance().containsActivity(OrganizationClientsActivity.class)) {
            ScreenManager.getInstance().popAllActivityExceptNamed(OrganizationClientsActivity.class);
            finishAndNotify(type);
        }
    }

    private void finishAndNotify(int type) {

        // Finishes whatever ScreenManager reports as current after the pop done by the caller.
        ScreenManager.getInstance().currentActivity().finish();

        if (type == OrganizeMessageType.ORGANIZE_DISBANDED) {    //组织已解散
            showToast("组织已解散");
        } else if (type == OrganizeMessageType.ORGANIZE_REMOVED) {  //您已被移出组织
            showToast("您已被移出组织");
        }
    }

    public OrganizeMsgModel buildOrganizeMsg(String json, int itype) {
        // Field mapping: the JSON summary becomes content and datetime becomes dateTime, and
        // msg_type is the caller's parsed type.
        OMessageJsonModel jsonModel = JsonUtil.fromJson(json, OMessageJsonModel.class);

        OrganizeMsgModel model = new OrganizeMsgModel();
        model.oid = jsonModel.oid;
        model.title = jsonModel.title;
        model.content = jsonModel.summary;
        model.msg_type = itype;
        model.auth = jsonModel.auth;
        model.dateTime = jsonModel.datetime;
        model.icon = jsonModel.icon;
        //消息会话页 消息默认为已读状态
        if (ScreenManager.getInstance().currentActivity().getClass().equals(OrganizeMsgActivity.class)) {
            model.msg_isRead = "1";
        } else {
            model.msg_isRead = "0";
        }
        model.msgId = jsonModel.msgId;

        return model;
    }

    public OrganizeModel toOrganizeModel(OrganizeMsgModel msgModel) {
        OrganizeModel organizeModel = new OrganizeModel();
        organizeModel.oid = msgModel.oid;
        organizeModel.title = msgModel.title;
        // String concatenation turns auth into text; a null reference would become "null".
        organizeModel.auth = "" + msgModel.auth;
        organizeModel.headIcon = msgModel.icon;
        organizeModel.datetime = msgModel.dateTime;

        return organizeModel;
    }
}
