package com.dorravex.OAConnect.webbrower.Manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorravex.OAConnect.Manager.logic.UserCookieManager;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.webbrower.TencentWebViewJSManager;

import java.util.List;

import okhttp3.Cookie;

/**
 * Sets up the app's web views: settings, the user's login cookies for the page, and the JS
 * bridge (TencentWebViewJSManager as "oatongJSBridge").
 */
public class webView_Config_Manager {

    public static final String JS_BRIDGE_NAME = "oatongJSBridge";

    private static webView_Config_Manager instance;

    public static synchronized webView_Config_Manager getInstract() {
        if (instance == null) {
            instance = new webView_Config_Manager();
        }
        return instance;
    }

    /** JavaScript, DOM storage, cache and zoom settings; the app's user agent is appended. */
    @SuppressLint("SetJavaScriptEnabled")
    public WebView setWebViewConfig(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String userAgent = settings.getUserAgentString();
        settings.setUserAgentString((userAgent == null ? "" : userAgent + " ") + StringUtils.getUserAgent());
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        return webView;
    }

    /** Sets the user's cookies, each with its domain and path, for the page at url (a page off a cookie's domain doesn't get it) and adds the JS bridge. */
    @SuppressLint("AddJavascriptInterface")
    public WebView setCookie_JSInterface_Config(WebView webView, String url, TencentWebViewJSManager jsManager) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        List<Cookie> cookies = UserCookieManager.getInstance().loadCookies();
        if (!TextUtils.isEmpty(url) && cookies != null && !cookies.isEmpty()) {
            for (Cookie cookie : cookies) {
                cookieManager.setCookie(url, cookie.toString());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            }
        }
        webView.addJavascriptInterface(jsManager, JS_BRIDGE_NAME);
        return webView;
    }
}
