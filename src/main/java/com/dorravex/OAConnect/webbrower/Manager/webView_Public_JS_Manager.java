/*
 * Handles general page commands for a WebView hosted in the Activity given as ctx: closing the
 * page, logging out of the web session and the app, and deciding which commands may run without a
 * login.
 */
package com.dorravex.OAConnect.webbrower.Manager;

import android.app.Activity;
import android.content.Context;

import com.dorravex.OAConnect.Manager.logic.LogoutManager;
import com.dorravex.OAConnect.Model.eventbus.domain.LoginMsgEvent;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.webbrower.JSFunctionEnum;
import com.dorravex.OAConnect.webbrower.webInterface.webView_Public_JS_Interface;

import de.greenrobot.event.EventBus;

/**
 * JS接口放在这里统一管理
 */
public class webView_Public_JS_Manager implements webView_Public_JS_Interface {
    Context ctx;

    public static webView_Public_JS_Manager getInstract(Context ctx) {
        return new webView_Public_JS_Manager(ctx);
    }

    public webView_Public_JS_Manager(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 关闭当前页面
     */

    @Override
    public void jsBack() {
        ((Activity) ctx).finish();
    }

    @Override
    public void jsZntLogOut(String msg) {
        // An empty or missing message skips the toast; the logout goes ahead either way.
        if (StringUtils.isNotEmpty(msg)) {
            ToastUtil.show(msg);
        }

        // Clears the web login flag and announces it before LogoutManager runs, then closes the
        // page.
        LoginPrefs.putBoolean("IsOnlineWebZNT", false);
        EventBus.getDefault().post(new LoginMsgEvent(LoginMsgEvent.webLoginState));
        LogoutManager.getInstance().logout(3);
        ((Activity) ctx).finish();

    }

    /**
     * Whether cmd may run without a login; the listed commands need one.
     */
    public boolean isAllowedWithoutLogin(String cmd) {
        // Names come from JSFunctionEnum.toString, so cmd must match those strings exactly, case
        // included.
        String[] cmdList = new String[]{
                JSFunctionEnum.chooseImage.toString(),
                JSFunctionEnum.batchChooseImage.toString(),
                JSFunctionEnum.jsPublicAccountinfo.toString(),
                JSFunctionEnum.jsToPublicAccountChat.toString(),
                JSFunctionEnum.jsUserinfo.toString(),
                JSFunctionEnum.jsToPersonChat.toString(),
                JSFunctionEnum.sendToContact.toString(),
                JSFunctionEnum.commentArticles.toString(),
                JSFunctionEnum.replayComment.toString(),
                JSFunctionEnum.showPublicEntrance.toString(),
                JSFunctionEnum.zntShareToCircle.toString(),
                JSFunctionEnum.uploadVideo2Qiniu.toString(),
                JSFunctionEnum.uploadImage2Qiniu.toString()
        };

        // Linear search: a listed name such as chooseImage returns false, while any other name, or
        // null, which equals never matches, returns true.
        for (String listedCmd : cmdList) {
            if (listedCmd.equals(cmd)) {
                return false;
            }
        }
        return true;
    }
}
