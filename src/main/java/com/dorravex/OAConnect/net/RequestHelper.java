/*
 * Posts a JSON request to the single configured service URL and hands the parsed reply to a
 * NetworkCallBack on the main thread. sendRequest may show a progress dialog keyed by request
 * code, encodes the body, and enqueues an OkHttp call. Both the success and failure callbacks wrap
 * a Response in a ResponseMessage and post it to a main-looper Handler. handleResponse then
 * dismisses that code's dialog. It logs out on code 3, drops cancelled replies, and passes
 * anything else to the callback. Dismissing a dialog cancels its call, so closing it stops
 * delivery.
 */
package com.dorravex.OAConnect.net;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.logic.LogoutManager;
import com.dorravex.OAConnect.Manager.logic.UserCookieManager;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST请求
 */

public class RequestHelper {

    public Context context;
    public static final int RequestState1 = 1;
    public static final int RequestState2 = 2;
    public static final int RequestState3 = 3;
    public static final int RequestState4 = 4;
    /**
     * Holds the most recently created dialog only; the per-request dialogs live in
     * progressDialogs.
     */
    private MaterialDialog progressDialog;
    private HashMap<Integer, MaterialDialog> progressDialogs = new HashMap<>();
    /**
     * Calls by request code for cancelRequest; a second request with the same code replaces the
     * earlier entry, which can then no longer be cancelled through the map.
     */
    private HashMap<Integer, Call> pendingCalls = new HashMap<>();
    /**
     * Code of the last request that showed a dialog, set back to 0 when that request's reply is
     * handled.
     */
    private int pendingRequestCode = 0;
    private NetworkCallBack callBack;

    public RequestHelper(Context context, NetworkCallBack requestCallBack) {
        this.context = context;
        this.callBack = requestCallBack;
    }


    /**
     * Bound to the main looper, so handleResponse and the callback run on the UI thread even
     * though OkHttp calls back on its own threads. what 10 marks a response, and arg1 carries the
     * request code.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    ResponseMessage info = (ResponseMessage) msg.obj;
                    handleResponse(msg.arg1, info);
                    break;
            }

        }
    };

    public void sendRequest(final int requestCode, String progressDesc,
                            final JsonObject jsonObject) {
        // jsonObject must not be null, and it must carry r for the cookie jar below, which
        // buildRequest always adds.
        LogUtil.info("RequestHelper--- " + jsonObject.toString());
        showProgressDialog(requestCode, progressDesc);
        LogUtil.error("URL_HOST:" + ServerConfig.zntServicesUrl);
        // The body is StringUtils.encode of the JSON text, sent with no media type.
        RequestBody body = RequestBody.create(null,
                StringUtils.encode(jsonObject.toString()));

        Request request = new Request.Builder().url(ServerConfig.zntServicesUrl)
                .post(body)
                .header("User-Agent",
                        StringUtils.getUserAgent()).build();

        // A new client, with 30-second connect, read and write timeouts, is built for every
        // request, and cookies go through the jar defined inline here.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .cookieJar(new CookieJar() {

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Cookies from a reply are stored only when ServerConfig.isRestrictedCode
                        // accepts the request's r code; otherwise they are dropped.
                        String rcode = jsonObject.get("r").getAsString();
                        if (cookies != null){
                            if (ServerConfig.isRestrictedCode(rcode)){
                                UserCookieManager.getInstance().saveCookies(cookies);
                            }
                        }else{
                            LogUtil.error("httpPost-cookie-is null");
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Every request sends whatever cookies UserCookieManager holds, whatever
                        // the url.
                        return UserCookieManager.getInstance().loadCookies();
                    }
                }).build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.error("error====" + e.toString());
                ResponseMessage info = new ResponseMessage();
                info.resultCode = requestCode;
                info.response = new Response();
                // A cancel from dismissing the dialog also arrives here; the cancelled flag makes
                // handleResponse drop it. Other failures reach the callback with Response's
                // defaults, code -1 and the network-error message.
                if (call.isCanceled()) {
                    info.response.cancelled = true;
                }
                postResponseMessage(requestCode, info);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The HTTP status is not checked, so any body is decoded and parsed.
                String base64Content = response.body().string();
                ResponseMessage info = new ResponseMessage();
                info.resultCode = requestCode;
                LogUtil.info("responseInfo.base64Content = " + base64Content);

                String result = StringUtils.decode(base64Content);
                LogUtil.info("responseInfo.result = " + result);
                Response parsed;
                try {
                    parsed = JsonCodec.parseResponse(result);
                } catch (Exception e) {
                    parsed = new Response();
                    e.printStackTrace();
                }
                info.response = parsed;
                postResponseMessage(requestCode, info);
            }
        });
        // Stored after enqueue so cancelRequest can find the call by requestCode.
        this.pendingCalls.put(requestCode, call);
    }



    private void showProgressDialog(final int requestCode, String progressDesc) {
        // An empty description shows no dialog, so no dismissal can cancel that request.
        if (!TextUtils.isEmpty(progressDesc)) {
            // A description containing "uncancel" gives a non-cancelable dialog with that marker
            // removed from the text; for example, "Loadinguncancel" shows "Loading".
            if (progressDesc.contains("uncancel")) {
                progressDialog = DialogHelper.createProgressDialog(context,
                        progressDesc.replace("uncancel", ""));
                progressDialog.setCancelable(false);
            } else {
                progressDialog = DialogHelper.createProgressDialog(context,
                        progressDesc);
            }

            // handleResponse's own dismiss also fires this, cancelling the already finished call
            // and removing it from pendingCalls.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelRequest(requestCode);
                }
            });
            // Each dialog is kept by its request code so that its own response dismisses it.
            progressDialogs.put(requestCode, progressDialog);
            pendingRequestCode = requestCode;
        }
    }

    private synchronized void handleResponse(int requestCode, ResponseMessage responseMessage) {
        // remove makes sure each dialog is dismissed at most once, even if the same code is
        // handled twice.
        MaterialDialog dialog = progressDialogs.remove(requestCode);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared only when this reply belongs to the last dialog request, so a reply to an older
        // request leaves a newer code in place.
        if (pendingRequestCode == requestCode) {
            pendingRequestCode = 0;
        }
        try {
            // Code 3 logs the user out instead of calling back, so the callback never sees that
            // reply.
            if (responseMessage.response.code == 3) {
                LogoutManager.getInstance().logout(3);
            } else if (!responseMessage.response.cancelled) {
                callBack.networkCallBack(responseMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelRequest(int requestCode) {
        Call call = pendingCalls.get(requestCode);
        if (call != null) {
            call.cancel();
        }
        // Removing runs even when no call was stored, which leaves the map unchanged.
        pendingCalls.remove(requestCode);
    }

    private void postResponseMessage(int requestCode, ResponseMessage responseMessage) {
        android.os.Message msgSend = android.os.Message.obtain();
        msgSend.obj = responseMessage;
        msgSend.arg1 = requestCode;
        msgSend.what = 10;
        handler.sendMessage(msgSend);
    }

}
