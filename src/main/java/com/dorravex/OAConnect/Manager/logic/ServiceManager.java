/*
 * Starts and stops the IM and core background services through the global application context.
 * startServicesIfSynced starts both only when the "isSync" config value is exactly "true".
 * stopServices disconnects XMPP before stopping both services.
 */
package com.dorravex.OAConnect.Manager.logic;

import android.content.Intent;

import com.dorravex.OAConnect.ChatService.CoreService;
import com.dorravex.OAConnect.ChatService.IMChatService;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.im.XmppConnectionManager;
import com.dorravex.System.System_ConfigManager;

/**
 * 服务启动和停止管理类
 */
public class ServiceManager {
    private static ServiceManager instance;

    /**
     * Synchronized lazy creation of the single instance.
     */
    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    /**
     * 启动服务
     */
    private void startServices() {
        GlobalApplication.globalContext.startService(new Intent(GlobalApplication.globalContext, IMChatService.class));
        GlobalApplication.globalContext.startService(new Intent(GlobalApplication.globalContext, CoreService.class));
    }


    /**
     * 停止所有核心服务
     */
    public void stopServices() {
        try {
            // A failing disconnect is printed and ignored, so both services are still stopped.
            XmppConnectionManager.getInstance().disconnect();
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        GlobalApplication.globalContext.stopService(new Intent(GlobalApplication.globalContext, IMChatService.class));
        GlobalApplication.globalContext.stopService(new Intent(GlobalApplication.globalContext, CoreService.class));
    }

    /**
     * 启动核心服务, IM服务和Core服务
     * 配置文件 isSync=true 时才启动，否则不启动。
     */
    public synchronized void startServicesIfSynced() {
        if (isSyncEnabled()) {
            this.startServices();
        }
    }

    /**
     * 是否同步
     *
     * @return true / false
     */
    private boolean isSyncEnabled() {
        System_Config_Model system_Model = System_ConfigManager.getInstance().getModel("isSync");
        // A missing record or any value other than exactly "true" counts as not synced, so the
        // services are not started.
        return system_Model != null && system_Model.getSystem_Value().equals("true");
    }
}
