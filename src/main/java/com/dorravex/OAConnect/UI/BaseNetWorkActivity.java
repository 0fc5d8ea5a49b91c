/*
 * Sends JSON requests to the server over OkHttp and routes each reply back to the subclass through
 * networkCallBack on the UI thread. A call goes httpPost, then onPreExecute to show an optional
 * progress dialog, then an asynchronous OkHttp call whose outcome becomes a ResponseMessage handed
 * to onPostExecute. Requests are keyed by their integer request code in taskMap. They share one
 * progress dialog through mProgressDialog and openCode, so a reply only closes the dialog its own
 * request opened. Dismissing that dialog, clearTask, clearAllTask and onDestroy cancel stored
 * calls, and a cancelled call is not passed to networkCallBack.
 */
package com.dorravex.OAConnect.UI;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.logic.LogoutManager;
import com.dorravex.OAConnect.Manager.logic.UserCookieManager;
import com.dorravex.OAConnect.Util.EventReporter;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.Response;
import com.dorravex.OAConnect.net.ResponseMessage;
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

public abstract class BaseNetWorkActivity extends BaseActivity {
    /**
     * Request codes shared by subclasses; 0 is not among them, and openCode uses 0 to mean that no
     * request owns the dialog.
     */
    protected static final int REQUEST_CODE_1 = 1;
    protected static final int REQUEST_CODE_2 = 2;
    protected static final int REQUEST_CODE_3 = 3;
    protected static final int REQUEST_CODE_4 = 4;
    protected static final int REQUEST_CODE_5 = 5;
    protected static final int REQUEST_CODE_6 = 6;
    protected static final int REQUEST_CODE_7 = 7;
    protected static final int REQUEST_CODE_8 = 8;
    protected static final int REQUEST_CODE_9 = 9;
    protected static final int REQUEST_CODE_10 = 10;
    protected static final int REQUEST_CODE_100 = 100;
    protected static final int REQUEST_CAR_LOCATION = 101;
    protected static final int REQUEST_SYNCHRONIZED_DATA = 102;
    /**
     * Progress dialog shown by onPreExecute; only one is kept, and showing a new one dismisses the
     * old one.
     */
    protected MaterialDialog mProgressDialog;
    /**
     * Request code of the request that opened mProgressDialog, or 0 once onPostExecute has
     * dismissed it.
     */
    protected int openCode = 0;
    /**
     * In-flight calls by request code; a new request with the same code replaces the old entry, so
     * clearTask then cancels only the newest call.
     */
    protected HashMap<Integer, Call> taskMap = new HashMap<Integer, Call>();

    /**
     * Posts to the default services URL.
     */
    public void httpPost(final int requestCode, String progressDesc, final JsonObject jsonObject) {
        httpPost(ServerConfig.zntServicesUrl, requestCode, progressDesc, jsonObject);
    }

    public void httpPost(String URL_HOST, final int requestCode, String progressDesc, final JsonObject jsonObject) {
        Logger.info(initTag() + "--requestCode:" + requestCode + "---" + jsonObject.toString());
        // Shows the dialog first; its dismiss listener cancels this request code's call.
        onPreExecute(requestCode, progressDesc); //进度fdialog显示之类的
        Logger.error(initTag() + "--URL_HOST:" + URL_HOST);
        // The JSON text is encoded with StringUtils.encode and sent with no media type; replies
        // are decoded with StringUtils.decode.
        RequestBody body = RequestBody.create(null, StringUtils.encode(jsonObject.toString())); //提交数据来自与此处
        Request request = new Request.Builder()
                .url(URL_HOST)
                .post(body)
                .header("User-Agent", StringUtils.getUserAgent())
                .build();

        //提交请求
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Reads the request's "r" member, so any request whose response sets
                        // cookies must carry it; cookies are kept only when
                        // ServerConfig.isRestrictedCode accepts that value.
                        String rcode = jsonObject.get("r").getAsString();
                        if (cookies != null) {
                            if (ServerConfig.isRestrictedCode(rcode)) {
                                UserCookieManager.getInstance().saveCookies(cookies);
                            }
                        } else {
                            Logger.error(initTag() + "--httpPost-cookie-is null");
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Every request sends the cookies held by UserCookieManager, whatever the
                        // URL.
                        return UserCookieManager.getInstance().loadCookies();
                    }
                })
                .build();

        // A new client with 30-second timeouts, a Stetho network interceptor and the cookie jar
        // above is built for every request.
        Call call = client.newCall(request);
        // OkHttp runs these callbacks off the UI thread, so each result is posted back with
        // runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(initTag() + "--error====" + e.toString());
                final ResponseMessage message = new ResponseMessage();
                message.resultCode = requestCode;
                message.response = new Response();
                // A call cancelled by clearTask or clearAllTask ends here, and the flag makes
                // onPostExecute skip networkCallBack.
                if (call.isCanceled())
                    message.response.cancelled = true;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The exception text takes the place of the body, so a later 1002 report
                        // carries it.
                        onPostExecute(requestCode, message, jsonObject, e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final ResponseMessage message = new ResponseMessage();
                message.resultCode = requestCode;

                // The body can be read only once; keeping it in bodyStr lets both the parser and
                // the error reports use it.
                String bodyStr = response.body().string(); //网络请求返回 bodyStr

                Response parsed = null;
                //其他应用返回403，or404等 错误代码时,通过response.isSuccessful()判断结果 = false
                if (response.isSuccessful()) {
                    // isSuccessful covers 200 to 299, so a 204 is reported as 1000 but still
                    // decoded and parsed, while a 404 goes to the else branch.
                    try {
                        if (response.code() != 200) {
                            EventReporter.reportRequest(mContext, "1000", jsonObject, "response_code=" + response.code() + ";bodyStr=" + bodyStr);
                        }
                        String resultResponse = StringUtils.decode(bodyStr);
                        Logger.info(initTag() + "----IResponse--" + resultResponse);
                        parsed = JsonCodec.parseResponse(resultResponse);
                    } catch (Exception e) {
                        // A decode or parse failure is reported as 1001 with the raw body, and a
                        // default Response still goes to onPostExecute so the caller hears back.
                        EventReporter.reportRequest(mContext, "1001", jsonObject, bodyStr);
                        parsed = new Response();
                        e.printStackTrace();
                    }
                } else {
                    // Codes outside 200 to 299 also get a default Response, after a 1000 report
                    // with the code and body.
                    EventReporter.reportRequest(mContext, "1000", jsonObject, "response_code=" + response.code() + ";bodyStr=" + bodyStr);
                    parsed = new Response();
                }

                message.response = parsed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(requestCode, message, jsonObject, bodyStr);
                    }
                });
            }
        });

        // Stored after enqueue; the entry is removed when the dialog's dismiss listener calls
        // clearTask, or by clearAllTask.
        taskMap.put(requestCode, call);
    }

    /**
     * Does nothing when progressDesc is empty or the activity is finishing, so such requests run
     * with no dialog and openCode unchanged.
     */
    void onPreExecute(int requestCode, String progressDesc) {
        if (!TextUtils.isEmpty(progressDesc) && !isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                // The old dialog's listener is detached first so that closing it does not cancel
                // the request that opened it.
                mProgressDialog.setOnDismissListener(null);
                mProgressDialog.dismiss();
            }
            // The marker "uncancel" anywhere in the text makes the dialog non-cancelable and is
            // removed from the shown text, e.g. "Saving...uncancel" displays "Saving...".
            if (progressDesc.contains("uncancel")) {
                mProgressDialog = DialogHelper.showProgressDialog(mContext, progressDesc.replace("uncancel", ""));
                mProgressDialog.setCancelable(false);
            } else {
                mProgressDialog = DialogHelper.showProgressDialog(mContext, progressDesc);
            }
            // Dismissal by the user or by onPostExecute cancels and forgets this code's call;
            // after a reply this only frees the taskMap entry, since the result was already built.
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    clearTask(requestCode);
                }
            });
            openCode = requestCode;
        }
    }

    /**
     * Used by the download and upload subclasses; it works like the four-argument form but makes
     * no 1002 report.
     */
    synchronized void onPostExecute(final int requestCode, final ResponseMessage message) {
        if (!isFinishing()) {
            // Only the request that opened the dialog closes it, e.g. a reply for code 2 leaves
            // open a dialog opened by code 5.
            if (openCode == requestCode && mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                openCode = 0;
            }

            try {
                // A response code of 3 logs the user out through LogoutManager instead of calling
                // networkCallBack; this check comes before the cancelled flag is looked at.
                if (message.response.code == 3) {
                    LogoutManager.getInstance().logout(3);
                } else if (!message.response.cancelled) {
                    networkCallBack(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by httpPost; an exception thrown by networkCallBack is caught and reported as 1002 with
     * the request and the body or error text.
     */
    synchronized void onPostExecute(final int requestCode, final ResponseMessage message, final JsonObject requestObj, String bodyStr) {
        if (!isFinishing()) {
            if (openCode == requestCode && mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                openCode = 0;
            }

            try {
                if (message.response.code == 3) {
                    LogoutManager.getInstance().logout(3);
                } else if (!message.response.cancelled) {
                    networkCallBack(message);
                }
            } catch (Exception e) {
                //用户反馈主动上报
                e.printStackTrace();
                EventReporter.reportRequest(mContext, "1002", requestObj, bodyStr + "_Exception:" + e.toString());
            }
        }
    }

    /**
     * Cancels and forgets the call stored under requestCode; an unknown code is ignored.
     */
    protected void clearTask(int requestCode) {
        Call handler = taskMap.get(requestCode);
        if (handler != null) {
            handler.cancel();
        }
        taskMap.remove(requestCode);
    }

    protected void clearAllTask() {
        for (Integer key : taskMap.keySet()) {
            Call handler = taskMap.get(key);
            if (handler != null) {
                handler.cancel();
            }
        }
        taskMap.clear();
    }

    @Override
    public void onDestroy() {
        // Calls are cancelled before the activity is torn down; their failure callbacks then carry
        // the cancelled flag and do not reach networkCallBack.
        clearAllTask();
        super.onDestroy();
    }

    /**
     * Receives each finished, uncancelled reply on the UI thread; message.resultCode tells which
     * request it answers.
     */
    protected abstract void networkCallBack(ResponseMessage message);
}
