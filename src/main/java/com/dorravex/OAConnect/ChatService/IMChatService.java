/*
 * Service that opens the XMPP connection on a background thread each time it is started with a
 * logged-in user. On destruction it broadcasts a request to start the chat server again, then
 * releases ImServiceController. Together with CoreService this forms a restart loop that lasts
 * while a non-empty JID is stored.
 */
package com.dorravex.OAConnect.ChatService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Util.ImServiceController;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.cache.BroadcastManager;
import com.dorravex.OAConnect.im.XmppConnectionManager;

public class IMChatService extends Service {

    /**
     * The connection is made off the main thread because onStartCommand runs on it. Each start
     * creates a new thread, so repeated starts call connect() again.
     */
    private class ChatThread extends Thread {
        @Override
        public void run() {
            XmppConnectionManager.getInstance().connect();
        }
    }

    @Override
    public void onCreate() {

        LogUtil.info("IMChatService onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.info("IMChatService onStartCommand=========#####################");
        LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
        // With no stored login or an empty JID, no connection is attempted, but the service stays
        // started.
        if (loginConfig != null && StringUtils.isNotEmpty(loginConfig.getJID())) {
            ChatThread thread = new ChatThread();
            thread.start();
        }
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.info("IMChatService onDestroy");
        LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
        // The restart broadcast is sent before ImServiceController.release(), so the request goes out
        // even while this instance is shutting down.
        if (loginConfig != null && StringUtils.isNotEmpty(loginConfig.getJID())) {
            //发送启动IM服务广播
            BroadcastManager.sendStartChatServerBroadcast();
        }
        // Removes any foreground notification before the controller is released.
        stopForeground(true);
        ImServiceController.release();
        super.onDestroy();
    }
}
