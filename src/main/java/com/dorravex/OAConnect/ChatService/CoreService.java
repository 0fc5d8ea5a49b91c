/*
 * Keeps a sticky background service alive mainly to restart the chat services. While it exists, it
 * listens for the chat-server start broadcast and asks ServiceManager to start services. When it
 * is destroyed, it sends its own broadcast and makes the same request, so this service and
 * IMChatService can bring each other back. Each path first reloads the stored login config and
 * acts only when it has a non-empty JID, so nothing restarts once no user is logged in.
 */
package com.dorravex.OAConnect.ChatService;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.logic.ServiceManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.cache.BroadcastManager;

public class CoreService extends Service {
    /*
     * ChatService任务运行方式
     * -START_STICK 粘性，服务被服务器异常情况强制关掉，系统也会自动将其运行起来，并在onStartCommand中传递一个null的intent
     * -START_NOT_STICKY 非粘性，服务被异常情况强制关掉，系统不会不会将其重新运行，除非后来再次有Intent传递启动服务请求
     * -START_REDELIVER_INTENT 重传 ，服务被异常情况强制关掉，系统会将其重新运行，并传递之前的Intent
     * -START_STICKY_COMPATIBILITY 非持久的粘性，服务被异常情况强制关掉，系统会将其重新运行
     */

    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Runs on the main thread for each matching broadcast. The login config is reloaded on
        // every call rather than cached, so a logout between broadcasts stops the restart.
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null && action.equals("com.nxin.tlw.ChatService.IMchatService")) {
                // 登录用户存在，则启动服务
                LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
                if (loginConfig != null
                        && StringUtils.isNotEmpty(loginConfig.getJID())) {
                    ServiceManager.getInstance().startServicesIfSynced();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        // The receiver is registered here and unregistered in onDestroy, so it is active only
        // while the service exists.
        registerChatReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The value Android acts on is the base Service's return value, not the flags argument; it
        // decides whether the system recreates the service after killing it.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {

        try {
            AppLog.debug(this, "CoreService-onDestroy");
            stopForeground(true);
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch below would then skip the restart calls.
            unregisterReceiver(receiver);
            // 登录用户存在，则发送CoreService广播并启动服务
            LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
            if (loginConfig != null
                    && StringUtils.isNotEmpty(loginConfig.getJID())) {
                BroadcastManager
                        .sendCoreServerBroadcast(getApplicationContext());
                ServiceManager.getInstance().startServicesIfSynced();
            }
        } catch (Exception ext) {
            // Failures are only printed, so super.onDestroy() still runs.
            ext.printStackTrace();
        }
        super.onDestroy();
    }

    private void registerChatReceiver() {
        IntentFilter filter = new IntentFilter();
        // The start-chat-server broadcast IMChatService sends when it is destroyed, the action
        // onReceive acts on.
        filter.addAction("com.nxin.tlw.ChatService.IMchatService");
        registerReceiver(receiver, filter);
    }
}
