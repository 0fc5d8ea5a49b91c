/*
 * Commands a scan-result page can issue: rescan, log in, log out.
 */
package com.dorravex.OAConnect.webbrower.webInterface;

public interface webView_OCR_JS_Interface {
    /**
     * 重新扫码
     */
    public void jsRescan();

    /**
     * 登录
     */
    public void jsLogin();

    /**
     * 注销
     */
    public void jsLogout();
}
