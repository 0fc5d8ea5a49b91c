/*
 * Sends encoded JSON POST requests with OkHttp and returns each result, tagged with its request
 * code, to the subclass's networkCallBack on the UI thread. httpPost shows an optional progress
 * dialog, encodes the body, sends it with a cookie jar backed by UserCookieManager, and stores the
 * Call in taskMap so it can be cancelled by code. HTTP errors, parse failures and I/O failures all
 * yield an empty Response, and most of them are also reported through EventReporter. onPostExecute
 * closes the dialog only for the request that opened it, calls logout when the response code is 3,
 * and passes other non-cancelled results on. Destroying the view cancels every tracked call.
 */
package com.dorravex.OAConnect.UI.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.logic.LogoutManager;
import com.dorravex.OAConnect.Manager.logic.UserCookieManager;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.EventReporter;
import com.dorravex.OAConnect.Util.Logger;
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

public abstract class BaseNetworkFragment extends BaseFragment {

    protected static final int REQUEST_CODE_1        = 1;
    protected static final int REQUEST_CODE_100      = 100;
    protected static final int REQUEST_CODE_3        = 3;
    protected static final int REQUEST_CODE_2        = 2;
    protected static final int REQUEST_CODE_5        = 5;
    protected static final int REQUEST_CODE_4        = 4;
    protected static final int REQUEST_CODE_6        = 6;


    /**
     * At most one progress dialog is tracked, because showing a new one dismisses the old one
     * first.
     */
    protected MaterialDialog mProgressDialog;
    /**
     * Holds one call per request code; reusing a code overwrites the entry, and clearTask can then
     * reach only the newer call.
     */
    protected HashMap<Integer, Call> taskMap = new HashMap<>();
    /**
     * The request code whose dialog is showing, or 0 when there is none.
     */
    private int openCode = 0;

    /**
     * Runs on the UI thread with the parsed result of every completed request that was not
     * cancelled and did not trigger logout.
     */
    protected abstract void networkCallBack(ResponseMessage message);

    /**
     * 默认的使用远程服务器做访问请求
     */
    protected void httpPost(int requestCode, String progressDesc, JsonObject jsonObject) {
        httpPost(ServerConfig.zntServicesUrl, requestCode, progressDesc, jsonObject);
    }

    public void httpPost(final String host, final int requestCode, String progressDesc, final JsonObject jsonObject) {
        Logger.debug(initTag() + "-requestCode["+requestCode+"]httpPost:" + jsonObject.toString());
        onPreExecute(requestCode, progressDesc);
        // The JSON text is encoded by StringUtils and sent with no media type.
        RequestBody body = RequestBody
                .create(null, StringUtils
                        .encode(jsonObject.toString()));
        Request request = new Request.Builder().url(host).post(body)
                               .header("User-Agent", StringUtils.getUserAgent()).build();

        // A new client is built for each request, with 30-second connect, read and write timeouts
        // and the Stetho network interceptor.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Reads the "r" field of the request JSON, and cookies are saved only when
                        // ServerConfig.isRestrictedCode accepts that field; other responses leave
                        // the stored cookies unchanged.
                        String rcode = jsonObject.get("r").getAsString();
                        if (cookies != null && ServerConfig.isRestrictedCode(rcode))
                            UserCookieManager.getInstance().saveCookies(cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Each request carries the cookies currently held by UserCookieManager.
                        return UserCookieManager.getInstance().loadCookies();
                    }
                }).
                        build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                Logger.error(initTag() + "--error====" + e.toString());
                final ResponseMessage responseMessage = new ResponseMessage();
                responseMessage.resultCode = requestCode;
                responseMessage.response = new Response();
                // A cancel from clearTask arrives here as an IOException, and this flag makes
                // onPostExecute skip networkCallBack.
                if (call.isCanceled()) {
                    responseMessage.response.cancelled = true;
                }
                try {
                    // The result is dropped when the activity is gone or finishing, so neither the
                    // callback nor the dialog handling runs.
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPostExecute(requestCode, responseMessage);
                            }
                        });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final ResponseMessage responseMessage = new ResponseMessage();
                responseMessage.resultCode = requestCode;

                Response parsed;
                // An OkHttp body can be consumed only once, so it is read into a string here and
                // reused for decoding and for the event reports.
                final String bodyStr = response.body().string();
                if (response.isSuccessful()) {
                    try {
                        // isSuccessful covers 200–299, so other 2xx codes such as 204 are reported
                        // and still parsed.
                        if(response.code()!=200){
                            EventReporter.reportRequest(mContext, "1000", jsonObject,"response_code="+response.code()+";bodyStr="+bodyStr);

                        }
                        String resultResponse = StringUtils.decode(bodyStr);
                        Logger.debug(initTag() + "----IResponse--" + resultResponse);
                        parsed = JsonCodec.parseResponse(resultResponse);
                    } catch (Exception e) {
                        // A decode or parse failure is reported with the request JSON and the raw
                        // body, then becomes an empty Response.
                        EventReporter.reportRequest(mContext, "1001", jsonObject,bodyStr);
                        parsed = new Response();
                        e.printStackTrace();
                    }

                } else {
                    // Any status outside 2xx is reported with its code and body and delivered as
                    // an empty Response.
                    EventReporter.reportRequest(mContext, "1000", jsonObject,"response_code="+response.code()+";bodyStr="+bodyStr);
                    parsed = new Response();
                }

                responseMessage.response = parsed;
                try {
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The four-argument overload lets an exception thrown by
                                // networkCallBack be reported together with the request and the
                                // raw body.
                                onPostExecute(requestCode, responseMessage,jsonObject,bodyStr);
                            }
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Recorded so that clearTask, or dismissing the dialog, can cancel this call by its
        // request code.
        taskMap.put(requestCode, call);
    }

    /**
     * 网络请求前调用此函数
     *
     * @param requestCode
     */
    void onPreExecute(final int requestCode, String progressDesc) {

        // A null or empty description makes the request silent: no dialog is shown and openCode
        // keeps its value.
        if (!TextUtils.isEmpty(progressDesc) && getActivity() != null && !getActivity().isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                // The old dialog's listener is removed first, so dismissing that dialog does not
                // cancel its request.
                mProgressDialog.setOnDismissListener(null);
                mProgressDialog.dismiss();
            }
            // The text "uncancel" anywhere in the description makes the dialog non-cancelable and
            // is removed from the message, so "Loading uncancel" shows "Loading ".
            if (progressDesc.contains("uncancel")) {
                mProgressDialog = DialogHelper.showProgressDialog(mContext, progressDesc.replace("uncancel", ""));
                mProgressDialog.setCancelable(false);
            } else {
                mProgressDialog = DialogHelper.showProgressDialog(mContext, progressDesc);
            }
            // Dismissing the dialog, either by the user or by onPostExecute, cancels and removes
            // the call for this code; for a call that has already finished, the cancel has no
            // effect.
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Logger.debug("onDismiss");
                    clearTask(requestCode);
                }
            });

            openCode = requestCode;
        }
    }

    /**
     * 网路请求完成后调用此函数
     *
     * @param requestCode
     */
    synchronized void onPostExecute(final int requestCode, ResponseMessage message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Only the request that opened the dialog closes it, so a different request that
            // finishes first leaves a later request's dialog showing.
            if (openCode == requestCode && mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                openCode = 0;
            }
            try {
                // Response code 3 calls LogoutManager.logout(3) instead of the subclass callback.
                if (message.response.code == 3) {
                    LogoutManager.getInstance().logout(3);
                } else if (!message.response.cancelled) {
                    networkCallBack(message);
                }
            } catch (Exception e) {
                // Exceptions thrown by networkCallBack are caught and printed, so they do not
                // propagate into the UI thread's loop.
                e.printStackTrace();
            }
        }
    }

    synchronized void onPostExecute(final int requestCode, ResponseMessage message,JsonObject requestObj ,String bodyStr) {
        if (getActivity() != null && !getActivity().isFinishing()) {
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
                e.printStackTrace();
                EventReporter.reportRequest(mContext, "1002", requestObj, bodyStr+"_Exception:"+e.toString());
            }
        }
    }

    /**
     * 按照请求类型取消并移除当前请求
     *
     * @param requestCode
     */
    protected void clearTask(int requestCode) {
        Call handler = taskMap.get(requestCode);
        if (handler != null) {
            handler.cancel();
        }
        // The entry is removed even when no call was stored, so repeated calls are harmless.
        taskMap.remove(requestCode);
    }

    /**
     * 取消并移除全部请求
     */
    protected void clearAllTask() {
        for (Integer key : taskMap.keySet()) {
            Call handler = taskMap.get(key);
            if (handler != null) {
                // Each cancelled call fails with the cancelled flag set, so networkCallBack is
                // skipped for it.
                handler.cancel();
            }
        }
        taskMap.clear();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here, rather than in onDestroy, ties each request to the lifetime of the
        // fragment's view.
        clearAllTask();
        super.onDestroyView();
    }
}
