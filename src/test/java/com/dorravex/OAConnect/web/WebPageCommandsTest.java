package com.dorravex.OAConnect.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.OCR.activity.CaptureActivity;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.Register.NicknameActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.webbrower.TencentWebViewJSManager;
import com.dorravex.OAConnect.webbrower.Manager.webView_Config_Manager;

import com.dorravex.OAConnect.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Commands a page sends through oatongJSBridge.invoke, as its script would, and their answers. */
@RunWith(AppTestRunner.class)
public class WebPageCommandsTest {

    private WebViewActivity page;
    private ShadowWebView web;
    private TencentWebViewJSManager bridge;

    private void openPage(String phone) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppFlow.login(phone);
        AppFlow.awaitStart(NicknameActivity.class, 20000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:" + System.getProperty("OACONNECT_PORT") + "/h5/news/n1").putExtra("from", 1);
        page = AppFlow.launch(WebViewActivity.class, intent);
        WebView webView = WebViewTestViews.find(AppFlow.root(page), WebView.class);
        web = Shadows.shadowOf(webView);
        bridge = (TencentWebViewJSManager) web.getJavascriptInterface(webView_Config_Manager.JS_BRIDGE_NAME);
    }

    /** Invokes a command and returns the JSON the page's callback m gets. */
    private String call(String m, String command) {
        bridge.invoke(command.replace("{", "{\"m\":\"" + m + "\","));
        String prefix = "javascript:znt.fn['" + m + "']";
        AppFlow.waitFor("callback " + m, 10000, () -> String.valueOf(web.getLastLoadedUrl()).startsWith(prefix));
        return web.getLastLoadedUrl();
    }

    @Test
    public void commandsAnswerAndOpenScreens() {
        openPage("13900001062");
        assertTrue(call("n1", "{\"cmd\":\"getNetworkType\"}").contains("networkType"));
        // an unknown command is refused
        assertTrue(call("x1", "{\"cmd\":\"noSuchCommand\"}").contains("-1"));

        bridge.invoke("{\"m\":\"u1\",\"cmd\":\"jsUserinfo\",\"archiveId\":\"77\"}");
        assertEquals("77", AppFlow.awaitStart(Contacts_UserInfo_V2.class, 5000).getStringExtra("archiveId"));
        bridge.invoke("{\"m\":\"h1\",\"cmd\":\"openH5Win\",\"requestUrl\":\"http://127.0.0.1/h5/x\"}");
        assertEquals("http://127.0.0.1/h5/x", AppFlow.awaitStart(WebViewActivity.class, 5000).getStringExtra("url"));

        // scan for the page: the scanner's text comes back to the callback
        bridge.invoke("{\"m\":\"s1\",\"cmd\":\"sweepQrcode\",\"needResult\":\"1\"}");
        Intent scan = AppFlow.awaitStart(CaptureActivity.class, 5000);
        assertEquals(1, scan.getIntExtra("from", 0));
        Shadows.shadowOf(page).receiveResult(scan, 209, new Intent().putExtra("i1", "code-123"));
        AppFlow.waitFor("scan callback", 5000, () -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:znt.fn['s1']"));
        assertTrue(web.getLastLoadedUrl().contains("code-123"));

        // page control: the group-auth notice closes the page
        bridge.invoke("{\"m\":\"c1\",\"cmd\":\"notify\",\"type\":\"groupWaitAuth\"}");
        AppFlow.waitFor("page closed", 5000, () -> page.isFinishing());
    }

    /** A picked picture goes to Qiniu (025008 token, form upload); the page gets its key. */
    @Test
    public void uploadsAPickedPictureToQiniu() throws Exception {
        openPage("13900001065");
        bridge.invoke("{\"m\":\"q1\",\"cmd\":\"uploadImage2Qiniu\",\"sourceType\":\"2\",\"count\":\"1\"}");
        Intent pick = AppFlow.awaitStart(ChooseImageActivity.class, 5000);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(picture.getPath()));
        Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageList", chosen));
        AppFlow.waitFor("upload callback", 20000, () -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:znt.fn['q1']"));
        String answer = web.getLastLoadedUrl();
        assertTrue(answer, answer.contains("imgList") && answer.contains("code\\\":1"));
    }

    /** Share and pay need WeChat: without it the page is told; with it the share goes out and earns the reward (017001). */
    @Test
    public void sharesToWeChatAndPaysOnlyWithTheClient() {
        openPage("13900001063");
        String share = "{\"cmd\":\"jsShareNet\",\"title\":\"T\",\"desc\":\"D\",\"imgUrl\":\"http://127.0.0.1/a.png\",\"link\":\"http://127.0.0.1/p\",\"channel\":\"1\"}";
        assertTrue(call("w1", share).contains("-1"));
        assertTrue(call("p1", "{\"cmd\":\"payWX4JRCashier\",\"appid\":\"a\"}").contains("-4"));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        Shadows.shadowOf(page.getPackageManager()).installPackage(wechat);
        String answer = call("w2", share);
        assertTrue(answer, answer.contains("\\\"code\\\":1") || answer.contains("\"code\":1"));
        Intent sent = AppFlow.nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/p?app="));
        AppFlow.waitFor("share reward", 10000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("积分+2"));

        // WeChat's pay result reaches the page (its signature check keeps sendReq from running here:
        // the pending payment is set as a sent request leaves it)
        TencentWebViewJSManager.WXPayCallBackBean pending = bridge.new WXPayCallBackBean();
        pending.fun = "p2";
        pending.prepayid = "wx201";
        bridge.setmWXPayCallBackBean(pending);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = "wx201";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        Intent result = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x25000000).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 0x25000000, "com.tencent.mm"));
        AppFlow.launch(WXPayEntryActivity.class, result);
        AppFlow.waitFor("pay callback", 5000, () -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:znt.fn['p2']"));
        assertTrue(web.getLastLoadedUrl().contains("wx201"));
    }

    /** A page's exit prompt holds the page on back; a volume key leaves a page open. */
    @Test
    public void backAsksThePagesExitPromptAndOtherKeysKeepThePage() {
        openPage("13900001066");
        bridge.invoke("{\"m\":\"e1\",\"cmd\":\"closeWinConfirm\",\"tips\":\"离开本页?\"}");
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppFlow.settle(200);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());

        WebViewActivity personal = AppFlow.launch(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra("url", "http://127.0.0.1:" + System.getProperty("OACONNECT_PORT") + "/h5/news/n1").putExtra("from", 6));
        personal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        personal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(personal.isFinishing());
    }

    /** Media whose file can't be read: the page is told and the loading dialog closes. */
    @Test
    public void unreadableMediaClosesTheLoadingDialog() {
        openPage("13900001067");
        bridge.invoke("{\"m\":\"v1\",\"cmd\":\"uploadVideo2Qiniu\",\"bucket\":\"b\",\"token\":\"t\"}");
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(page).getNextStartedActivityForResult();
        Shadows.shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/404")));
        AppFlow.waitFor("media callback", 5000, () -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:znt.fn['v1']"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
