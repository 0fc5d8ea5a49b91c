/*
 * Shared base for the packet dispatchers. It offers helpers to compare a JID with the logged-in
 * user, hand messages to the offline task, raise notifications, send delivery receipts to the
 * server component, show toasts from any thread and fetch the friend-verification list. The
 * loginConfig field is refreshed only by isCurrentUser and is left readable by subclasses.
 */
package com.dorravex.OAConnect.ChatService.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.dao.AddFriendsDao;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.logic.AddFriendsManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.eventbus.domain.MainActivityEvent;
import com.dorravex.OAConnect.Notify.ChatNotificationManager;
import com.dorravex.OAConnect.Task.ChatOfflineMessageTask;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.contacts.AddNewFriendsActivity;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.base.screen.ScreenManager;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageBodyStyle;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinStyledMessage;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.NetworkCallBack;
import com.dorravex.OAConnect.net.RequestHelper;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.jivesoftware.smack.packet.Packet;

public class BaseDispatcher {
    protected LoginConfig loginConfig;

    /**
     * 判断jid是否为当前登录用户
     */
    public boolean isCurrentUser(String fromJID) {
        // The config is reloaded on every call so a changed login is seen. A null config or a null
        // fromJID throws NullPointerException.
        loginConfig = LoginConfigManager.loadLoginConfig();
        return fromJID.equals(loginConfig.getJID());
    }

    /**
     * Queues the message on the ChatOfflineMessageTask singleton instead of saving it here;
     * subclasses use this for delayed packets.
     */
    public void postTask(String MsgSource, NxinChatMessageTypeEnum msgType, String publicID, String fromjid, String tojid, String content, Object obj) {
        ChatOfflineMessageTask.getInstance().addOfflineMessage(MsgSource, msgType, publicID, fromjid, tojid, content, obj);
    }

    public void notifyNewMessage(String DBNMsgType, BaseChatMessage basechatmsg) {
        // Builds a ChatNotificationManager from the application context on each call.
        ChatNotificationManager.create(GlobalApplication.globalContext).notifyMessage(DBNMsgType, basechatmsg);
    }

    /**
     * Sends a receipt to the component, addressed from our own JID (the packet's to) and echoing
     * the packet ID.
     */
    public void sendReceivedReceipt(Packet packet, NxinChatMessageBodyStyle styleEnum) {
        // The receipt reuses the original packet ID so the component can match it to the message
        // it delivered.
        NxinStyledMessage received = new NxinStyledMessage(packet.getPacketID(), styleEnum);
        received.setTo(ServerConfig.componentName);
        received.setFrom(packet.getTo());
        NxinMessageUtil.sendReceipt(received);
    }

    public String getTypeName() {
        return this.getClass().getSimpleName();
    }

    /**
     * The type only chooses which MainActivityEvent is posted after a successful save: 1 gives
     * Verifyuser, 2 gives verified, and any other value posts no MainActivityEvent.
     */
    public void requestVerifyList(final int type) {
        RequestHelper requestHelper = (new RequestHelper(GlobalApplication.globalContext, new NetworkCallBack() {
            @Override
            public void networkCallBack(ResponseMessage message) {
                // 网络调用失败
                if (message.response.code != 0) {
                    // A non-zero response code is treated as a failure: its message is toasted and
                    // nothing is saved.
                    ToastUtil.show(message.response.msg);
                } else {
                    boolean success = false;
                    MainActivityEvent.MainActivityEventType enumType = null;

                    if (type == 1) {  //待审核
                        enumType = MainActivityEvent.MainActivityEventType.Verifyuser;
                    } else if (type == 2) {  //已验证
                        enumType = MainActivityEvent.MainActivityEventType.verified;
                    }

                    JsonArray domainArray = message.response.domains.getAsJsonArray("verifyList");
                    // A missing or empty verifyList leaves success false, so no events are sent.
                    if (domainArray != null && domainArray.size() > 0) {
                        success = AddFriendsManager.getInstance().verifyAndSave(domainArray);
                    }

                    //当前在新朋友页面时不发送刷新事件
                    if (ScreenManager.getInstance().currentActivity().getClass().equals(AddNewFriendsActivity.class)) {
                        // When the new-friends screen is in front, all entries are marked read and
                        // no refresh events go out, even if saving succeeded.
                        AddFriendsDao.getInstance().markAllRead();
                    } else {
                        //保存成功
                        if (success) {
                            // Example: type 2 with a saved, non-empty list sends a verify event
                            // with -1 and then posts a verified MainActivityEvent.
                            EventIMManager.sendVerifyEvent(-1);
                            if (enumType != null)
                                EventBus.getDefault().post(new MainActivityEvent("", "", new Date(), 2, enumType));
                        }
                    }
                }
            }
        }));

        JsonObject jsonObject = new JsonObject();
        // The request body is an empty JSON object; the type parameter is not sent.
        requestHelper.sendRequest(10205, "", JsonCodec.buildRequest("006005", 1, jsonObject, null));
    }

    /**
     * 显示 提示信息
     */
    public void showToast(final String content) {
        // Posts to the main looper so callers on the XMPP or worker threads can show toasts, which
        // need a Looper thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showMessage(content);
            }
        });
    }
}
