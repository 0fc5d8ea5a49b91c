/*
 * Variant of the network base that posts to ServerConfig.zjsUrl and keeps its own dialog, owner
 * code and call map alongside the inherited ones. The three-argument httpPost sends encoded JSON,
 * decodes the reply, and hands a ResponseMessage to this class's onPostExecute on the UI thread.
 * That method calls networkCallBack unless the call was cancelled or the activity is finishing.
 * onPreExecute, clearTask and clearAllTask are overridden to use progressDialog, mscOpenCode and
 * mscTaskMap, and inherited code that calls them reaches these versions.
 */
package com.dorravex.OAConnect.UI;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.logic.UserCookieManager;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.Response;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseNetWorkMscActivity extends BaseNetWorkActivity {
    /**
     * Same values as the inherited REQUEST_CODE constants, so a code maps to one map entry
     * whichever name is used.
     */
    protected static final int REQUEST_MSC_1 = 1;
    protected static final int REQUEST_MSC_2 = 2;
    protected static final int REQUEST_MSC_3 = 3;
    protected static final int REQUEST_MSC_4 = 4;
    protected static final int REQUEST_MSC_5 = 5;
    protected static final int REQUEST_MSC_6 = 6;
    protected static final int REQUEST_MSC_7 = 7;
    protected static final int REQUEST_MSC_8 = 8;
    protected static final int REQUEST_MSC_9 = 9;
    protected static final int REQUEST_MSC_100 = 100;
    /**
     * Dialog used by the overridden onPreExecute; it is separate from mProgressDialog.
     */
    protected MaterialDialog progressDialog;
    /**
     * Request code that opened progressDialog, or 0 when none has.
     */
    private int mscOpenCode = 0;
    /**
     * Calls from this class's httpPost, keyed by request code; a repeated code replaces the
     * earlier call.
     */
    protected HashMap<Integer, Call> mscTaskMap = new HashMap<Integer, Call>();

    @Override
    public void httpPost(final int requestCode, String progressDesc, final JsonObject jsonObject) {
        Logger.info("requestCode " + requestCode);
        RequestBody body = RequestBody.create(null, StringUtils.encode(jsonObject.toString())); //提交数据来自与此处
        Request request = new Request.Builder()
                .url(ServerConfig.zjsUrl)
                .post(body)
                .header("User-Agent", StringUtils.getUserAgent())
                .build();

        //提交请求
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // The request needs an "r" member if its response sets cookies; cookies
                        // are saved only for codes that ServerConfig.isRestrictedCode accepts.
                        String rcode = jsonObject.get("r").getAsString();
                        if (cookies != null) {
                            if (ServerConfig.isRestrictedCode(rcode)) {
                                UserCookieManager.getInstance().saveCookies(cookies);
                            }
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        return UserCookieManager.getInstance().loadCookies();
                    }
                })
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("error====" + e.toString() + e.getLocalizedMessage());
                final ResponseMessage message = new ResponseMessage();
                message.resultCode = requestCode;
                message.response = new Response();
                // Set when clearTask or clearAllTask cancelled the call, so onPostExecute skips
                // networkCallBack.
                if (call.isCanceled())
                    message.response.cancelled = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(requestCode, message);
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String base64Content = response.body().string();
                final ResponseMessage message = new ResponseMessage();
                message.resultCode = requestCode;
                // The body is decoded whatever the HTTP status is.
                String result = StringUtils.decode(base64Content); //解码服务器返回的字符串
                Logger.info("responseInfo.result = " + result);
                Response parsed = null;
                try {
                    // A parse failure gives a default Response so onPostExecute still runs.
                    parsed = JsonCodec.parseResponse(result);
                } catch (Exception e) {
                    parsed = new Response();
                    e.printStackTrace();
                }
                message.response = parsed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(requestCode, message);
                    }
                });
            }
        });

        mscTaskMap.put(requestCode, call);
    }

    @Override
    void onPreExecute(int requestCode, String progressDesc) {
        if (!TextUtils.isEmpty(progressDesc) && !isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setOnDismissListener(null);
                progressDialog.dismiss();
            }
            if (progressDesc.contains("uncancel")) {
                progressDialog = DialogHelper.showProgressDialog(mContext, progressDesc.replace("uncancel", ""));
                progressDialog.setCancelable(false);
            } else {
                progressDialog = DialogHelper.showProgressDialog(mContext, progressDesc);
            }
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Logger.info("onDismiss");
                    clearTask(requestCode);
                }
            });
            mscOpenCode = requestCode;
        }
    }

    @Override
    synchronized void onPostExecute(final int requestCode, final ResponseMessage message) {
        Logger.error("requestCode " + requestCode);
        Logger.error("openCode " + mscOpenCode);
        if (mscOpenCode == requestCode && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            mscOpenCode = 0;
        }

        if (!isFinishing()) {
            try {
                if (!message.response.cancelled) {
                    networkCallBack(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("============************&&&&&&&&&&&&&&&");
            }
        }
    }

    @Override
    protected void clearTask(int requestCode) {
        Call handler = mscTaskMap.get(requestCode);
        if (handler != null) {
            handler.cancel();
        }
        mscTaskMap.remove(requestCode);
    }

    @Override
    protected void clearAllTask() {
        Logger.error("clearAllTask====1");
        for (Integer key : mscTaskMap.keySet()) {
            Call handler = mscTaskMap.get(key);
            if (handler != null) {
                handler.cancel();
            }
        }
        mscTaskMap.clear();
        Logger.error("clearAllTask====2");
    }

    @Override
    public void onDestroy() {
        // super.onDestroy calls clearAllTask again, which reaches this override and finds an empty
        // map.
        clearAllTask();
        super.onDestroy();
    }

    @Override
    protected abstract void networkCallBack(ResponseMessage message);
}
