/*
 * Contract for share actions from a page: make the share HTTP call and report its outcome; the two
 * sendShareHandler overloads differ only by the trailing data.
 */
package com.dorravex.OAConnect.webbrower.webInterface;

import com.google.gson.JsonObject;

public interface ShareInterface {
    /**
     * JS回调一个HTTP请求（该请求为分享请求）
     */
    public void callShareHttpPost(JsonObject json);

    /**
     * 分享操作的处理handler
     */
    public void sendShareHandler(int r, String errorCode, String error, String funName, int what, String data);

    public void sendShareHandler(int r, String errorCode, String error, String funName, int what);
}
