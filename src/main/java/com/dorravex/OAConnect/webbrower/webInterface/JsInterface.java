package com.dorravex.OAConnect.webbrower.webInterface;

import android.content.Intent;

import com.dorravex.OAConnect.Model.SharePublicAccountModel;
import com.google.gson.JsonObject;

/**
 * What TencentWebViewJSManager asks of the screen that hosts the web page (web page screen,
 * home and news tabs): run a JS callback, handle a numbered request, show or hide the waiting
 * dialog, post a request, start a screen for a result, close, or share.
 */
public interface JsInterface {

    /** Loads the "javascript:" url into the page. */
    void callbackJsFun(String fun);

    void callHandler(int what);

    void callHandler(int what, String value);

    void callHandler(int what, String value, String callbackName);

    void callHandler(int what, Intent intent);

    void callHandler(int what, Object object);

    void callJsShowDialog();

    void callJsDismissDialog();

    void callHttpPost(JsonObject attrs);

    void callStartActivityForResult(Intent intent);

    void callFinish();

    void callShareModelHandler(SharePublicAccountModel model);
}
