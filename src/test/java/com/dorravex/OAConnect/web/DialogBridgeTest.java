package com.dorravex.OAConnect.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.UI.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The dialog page's bridge (oatongJSBridge in DialogActivity), called as its script would. */
@RunWith(AppTestRunner.class)
public class DialogBridgeTest {

    @Test
    public void dialogPageShowsProgressAndToastAndCloses() {
        String url = "http://127.0.0.1:" + System.getProperty("OACONNECT_PORT") + "/h5/news/n1";
        DialogActivity dialog = AppFlow.launch(DialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class).putExtra("i1", url));
        WebView webView = WebViewTestViews.find(AppFlow.root(dialog), WebView.class);
        ShadowWebView web = Shadows.shadowOf(webView);
        assertEquals(url, web.getLastLoadedUrl());
        Object bridge = web.getJavascriptInterface("oatongJSBridge");

        ReflectionHelpers.callInstanceMethod(bridge, "jsProgressOpen");
        AppFlow.settle(100);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ReflectionHelpers.callInstanceMethod(bridge, "jsToastShow", ReflectionHelpers.ClassParameter.from(String.class, "已提交"));
        ReflectionHelpers.callInstanceMethod(bridge, "jsProgressClose");
        AppFlow.settle(100);
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());

        ReflectionHelpers.callInstanceMethod(bridge, "jsDialogClose");
        AppFlow.settle(100);
        assertTrue(dialog.isFinishing());
    }
}
