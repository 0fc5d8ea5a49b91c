package com.dorravex.OAConnect.web;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.UI.Register.NicknameActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.webbrower.TencentWebViewJSManager;
import com.dorravex.OAConnect.webbrower.Manager.webView_Config_Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(AppTestRunner.class)
public class WebBridgeTest {

    @Test
    public void pageAsksForLocationThroughTheBridge() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        AppFlow.login("13900001001");
        AppFlow.awaitStart(NicknameActivity.class, 20000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:" + System.getProperty("OACONNECT_PORT") + "/h5/news/n1").putExtra("from", 1);
        WebViewActivity page = AppFlow.launch(WebViewActivity.class, intent);
        WebView webView = find(AppFlow.root(page));
        ShadowWebView shadow = Shadows.shadowOf(webView);
        // what the page's script calls: oatongJSBridge.invoke(...)
        TencentWebViewJSManager bridge = (TencentWebViewJSManager) shadow.getJavascriptInterface(webView_Config_Manager.JS_BRIDGE_NAME);
        bridge.invoke("{\"m\":\"loc1\",\"cmd\":\"getLocation\"}");
        AppFlow.waitFor("location callback", 10000, () -> String.valueOf(shadow.getLastLoadedUrl()).startsWith("javascript:znt.fn['loc1']"));
        assertTrue(shadow.getLastLoadedUrl().contains("34.7762"));
    }

    private static WebView find(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = find(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
