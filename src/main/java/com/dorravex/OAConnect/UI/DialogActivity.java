/*
 * Shows a web page in a WebView as a dialog-style screen and lets the page's script drive the
 * native side. onCreate reads the page address from the "i1" extra and hands it to initWebView.
 * initWebView syncs cookies, configures and loads the page, and installs the page client and the
 * script bridge. JsBridge methods only post message codes to handler, which then closes the
 * activity, shows or hides the loading dialog, or shows a toast on the main thread. progressDialog
 * is the one piece of state shared by the handler, the page callbacks and onDestroy.
 */
package com.dorravex.OAConnect.UI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.StringUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

/**
 * 对话框的Activity
 */
public class DialogActivity extends Activity {
    private WebView webView;
    private String url;

    /**
     * Single loading dialog reused by showProgress, dismissProgress and the page callbacks; null
     * until showProgress first runs.
     */
    private MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        url = getIntent().getStringExtra("i1");

        webView = (WebView) findViewById(R.id.webView);

        initWebView();
    }

    /**
     * Created during activity construction, so it is bound to the main looper. JsBridge methods
     * run on a WebView background thread and reach the UI only through these message codes. Codes
     * 0 and 3 both end the activity, and 4 expects the toast text in obj.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //关闭对话框
                    finish();
                    break;
                case 1: //显示等待进度条
                    showProgress();
                    break;
                case 2: //关闭等待进度条
                    dismissProgress();
                    break;
                case 3: //关闭所有对话框
                    finish();
                    break;

                case 4: //显示toast提示
                    ToastUtil.show(StringUtil.normalize(msg.obj.toString()));
                    break;
                default:
                    break;
            }
        }
    };

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A new dialog is created only when none is showing, so repeated calls from onPageStarted and
     * jsProgressOpen never stack dialogs.
     */
    public void showProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = DialogHelper.showLoading(DialogActivity.this, R.string.dialog_progress_loading);
        }
    }

    private void initWebView() {
        // The first address is synced here, and every redirected address is synced in
        // shouldOverrideUrlLoading, so each address is passed through the cookie sync before it
        // loads.
        WebViewUtil.webviewSyncCookie(url);
        webView.getSettings().setJavaScriptEnabled(true);  //设置支持js

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setBackgroundColor(0x00000000); //支持透明背景
        webView.getSettings().setAppCacheEnabled(true);

        // Without a network nothing is loaded and only a toast appears; the activity stays open
        // with an empty view.
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            webView.loadUrl(url);
        } else {
            Toast.makeText(DialogActivity.this, "您的网络出错了", Toast.LENGTH_SHORT).show();
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress();
                super.onPageStarted(view, url, favicon);
                LogUtil.log("DialogActivity---onPageStarted--url:" + url);
            }

            /**
             * 轻松应对 302 重定向
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, redirects included, is synced and reloaded in this same
                // WebView. Returning true tells the WebView the app has handled it, so it does not
                // load the address a second time.
                AppLog.debug(this, url);
                WebViewUtil.webviewSyncCookie(url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the dialog shown in onPageStarted; the showing check makes this a no-op
                // when the page already closed it through jsProgressClose.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                LogUtil.log("DialogActivity---onPageFinished--url:" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // A load error also clears the dialog so it does not stay over a failed page.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            /**
             * 证书校验失败时取消加载
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        // Page script reaches JsBridge under the name oatongJSBridge, and only methods annotated
        // with JavascriptInterface are callable from it.
        webView.addJavascriptInterface(new JsBridge(), "oatongJSBridge");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");//移除3个js，解决漏洞
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive its activity's
        // window.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Each method only logs and posts a code from 0 to 4; no view is touched here because these
     * calls do not arrive on the main thread.
     */
    class JsBridge {

        /**
         * 对话框右上角关闭按钮
         */
        @JavascriptInterface
        public void jsDialogClose() {
            LogUtil.log("jsDialogClose");
            handler.sendEmptyMessage(0);
        }

        /**
         * 显示加载进度条
         */
        @JavascriptInterface
        public void jsProgressOpen() {
            LogUtil.log("jsProgressOpen");
            handler.sendEmptyMessage(1);
        }

        /**
         * 关闭加载进度条
         */
        @JavascriptInterface
        public void jsProgressClose() {
            LogUtil.log("jsProgressClose");
            handler.sendEmptyMessage(2);
        }

        /**
         * 关闭所有
         */
        @JavascriptInterface
        public void jsAllCloseDialog() {
            LogUtil.log("jsAllCloseDialog");
            handler.sendEmptyMessage(3);
        }

        /**
         * 显示提示
         */
        @JavascriptInterface
        public void jsToastShow(String content) {
            LogUtil.log("jsToastShow");
            // The toast text rides in obj with code 4, and handleMessage normalizes it through
            // StringUtil before showing it.
            Message m = new Message();
            m.obj = content;
            m.what = 4;
            handler.sendMessage(m);
        }
    }
}
