/*
 * Carries out scan-page commands from a WebView in the Activity given as ctx: start a new scan, or
 * set the web login flag and announce it. Every method finishes that Activity, so ctx must be an
 * Activity.
 */
package com.dorravex.OAConnect.webbrower.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorravex.OAConnect.Model.eventbus.domain.LoginMsgEvent;
import com.dorravex.OAConnect.OCR.activity.CaptureActivity;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.webbrower.webInterface.webView_OCR_JS_Interface;

import de.greenrobot.event.EventBus;

public class webView_OCR_JS_Manager implements webView_OCR_JS_Interface {
    Context ctx;

    public static webView_OCR_JS_Manager getInstract(Context ctx) {
        return new webView_OCR_JS_Manager(ctx);
    }

    public webView_OCR_JS_Manager(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 重新扫码
     */
    @Override
    public void jsRescan() {
        Intent intent = new Intent(ctx, CaptureActivity.class);
        // A fresh CaptureActivity replaces this page, and the current one is finished right after.
        ctx.startActivity(intent);
        ((Activity) ctx).finish();
    }

    /**
     * 登录
     */
    @Override
    public void jsLogin() {
        // The flag is written before the event is posted, so subscribers that read IsOnlineWebZNT
        // on receipt see the new value.
        LoginPrefs.putBoolean("IsOnlineWebZNT", true);
        EventBus.getDefault().post(new LoginMsgEvent(LoginMsgEvent.webLoginState));
        ((Activity) ctx).finish();
    }

    /**
     * 注销
     */
    @Override
    public void jsLogout() {
        LoginPrefs.putBoolean("IsOnlineWebZNT", false);
        EventBus.getDefault().post(new LoginMsgEvent(LoginMsgEvent.webLoginState));
        ((Activity) ctx).finish();
    }
}
