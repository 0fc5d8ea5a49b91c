/*
 * Commands any web page can issue: close, or log out.
 */
package com.dorravex.OAConnect.webbrower.webInterface;

public interface webView_Public_JS_Interface {

    /**
     * 关闭当前页面
     */
    public void jsBack();

    public void jsZntLogOut(String msg);
}
