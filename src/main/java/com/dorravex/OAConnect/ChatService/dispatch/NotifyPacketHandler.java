/*
 * Handles notification packets. Each packet without "delay" in its XML is acknowledged, then
 * parsed, validated and built into a NotifyChatMessage. Three independent checks on its type
 * follow: a kick naming another device logs out, a web-quit clears the web online flag and posts a
 * login-state event, and circle trend data counts each message id once, caches the parsed trend
 * and posts three refresh events. getInstance creates the handler and its message builder
 * together, and handlePacket is synchronized on the instance.
 */
package com.dorravex.OAConnect.ChatService.dispatch;

import com.dorravex.OAConnect.Manager.logic.LogoutManager;
import com.dorravex.OAConnect.Manager.bll.circle.CircleTrendsCounter;
import com.dorravex.OAConnect.Manager.bll.message.NotifyChatMessageBuilder;
import com.dorravex.OAConnect.Manager.cache.ThrendsCache;
import com.dorravex.OAConnect.Manager.circlecache.CircleTrendsCache;
import com.dorravex.OAConnect.Manager.circle.parser.TrendsParser;
import com.dorravex.OAConnect.Model.chat.NotifyChatMessage;
import com.dorravex.OAConnect.Model.circle.circle_trends_list_model;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleFragmentCircleListMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.LoginMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MainActivityEvent;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageBodyStyle;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

/**
 * 类描述： 用于处理推展之类的操作
 */
public class NotifyPacketHandler extends BaseDispatcher {
    static NotifyPacketHandler instance = null;
    /**
     * Shared builder, assigned only inside getInstance together with the instance.
     */
    private static NotifyChatMessageBuilder notifyStore;

    public static synchronized NotifyPacketHandler getInstance() {
        if (instance == null) {
            instance = new NotifyPacketHandler();
            notifyStore = new NotifyChatMessageBuilder();
        }

        return instance;
    }

    public synchronized void handlePacket(Packet ppacket) throws Exception {
        String xml = ppacket.toXML().toString();
        // As in the other handlers, "delay" anywhere in the XML suppresses the receipt.
        if (!xml.contains("delay")) {
            // 发送广播之前保存消息
            sendReceivedReceipt(ppacket, NxinChatMessageBodyStyle.nxNotify);
        }
        HashMap<String, String> chatMap = NxinMessageUtil.parseNxinPacket(ppacket);

        if (!NxinMessageUtil.isValidMessage(chatMap)) {
            return;
        }

        // The three checks below are separate if statements, not an else chain, and exceptions
        // from any of them propagate to the caller.
        NotifyChatMessage notifyChatMsg = notifyStore.buildNotifyMessage(chatMap, ppacket);
        // 其他设备登录时被踢下线
        if (notifyChatMsg.getmsg_msgtype().getValue() == NxinChatMessageTypeEnum.kick.getValue()
                && null != chatMap.get("deviceId")) {
            String deviceId = notifyChatMsg.getmsg_deviceId();
            String content = notifyChatMsg.getmsg_content();
            if (!deviceId.equals(StringUtils.getDeviceId()))
                LogoutManager.getInstance().logout(2, content);
        }
        if (notifyChatMsg.getmsg_msgtype().getValue() == NxinChatMessageTypeEnum.webqiut.getValue()) {
            // Marks the web session as offline before posting the webLoginState event so listeners
            // read the updated flag.
            LoginPrefs.putBoolean("IsOnlineWebZNT", false);
            EventBus.getDefault().post(new LoginMsgEvent(LoginMsgEvent.webLoginState));
        }
        if (notifyChatMsg.getmsg_msgtype().getValue() == NxinChatMessageTypeEnum.circle_trends_data.getValue()) {
            LogUtil.log("Notify=====--setCircleTrendsNumber");
            if (StringUtils.isNotEmpty(notifyChatMsg.getmsg_content())) {
                // The message id string is the dedup key, so a repeated trend packet neither
                // recounts nor recaches.
                if (!ThrendsCache.getInstance().containsThreadId(notifyChatMsg.getmsg_msgid() + "")) {
                    // The value passed on is one above the current count, or 1 when the count is
                    // zero or below. For example, 3 gives 4 and 0 gives 1.
                    int number = CircleTrendsCounter.getInstance().getTrendsNumber();
                    if (number > 0) {
                        number++;
                    } else {
                        number = 1;
                    }

                    // The id and count are recorded before the JSON is parsed, so if parsing then
                    // throws they stay updated and the error leaves handlePacket.
                    ThrendsCache.getInstance().addThreadId(notifyChatMsg.getmsg_msgid() + "");
                    CircleTrendsCounter.getInstance().addTrendsNumber(number);
                    LogUtil.log("Notify=====--setCircleTrendsNumber");
                    // Content must be JSON with a "data" object; otherwise JSONException is thrown
                    // to the caller.
                    JSONObject trendsJson = new JSONObject(notifyChatMsg.getmsg_content()).getJSONObject("data");

                    circle_trends_list_model model = TrendsParser.getInstance().parseTrend(trendsJson);

                    // The trend id is set to the message id, the same key used for deduplication.
                    model.setTrendsId(notifyChatMsg.getmsg_msgid() + "");
                    CircleTrendsCache.getInstance().save(model);
                    // All three refresh events are posted only after the trend is saved to the
                    // cache.
                    EventBus.getDefault().post(new CircleNoteMsgEvent("", "", new Date(), 0, null, CircleNoteMsgEvent.CircleNoteSource.NxinChatMessagePacketReceiveNotify));
                    EventBus.getDefault().post(new MainActivityEvent("", "", new Date(), 0, MainActivityEvent.MainActivityEventType.CircleTrendNumber));
                    EventBus.getDefault().post(new CircleFragmentCircleListMsgEvent("", "", new Date(), 0));
                }
            }
        }
    }
}
