/*
 * Uploads one file as multipart form data to ServerConfig.uploadUrl and returns the server's reply
 * through the inherited onPostExecute and networkCallBack on the UI thread. The shorter upload
 * overloads pass null for the source and the listener and end in the five-argument form. That form
 * builds the URL from the saved login session, sends the user agent and the stored cookie string,
 * and forwards byte progress to the optional listener. The callback and request of each call are
 * stored under its request code in uploadTasks and uploadRequests.
 */
package com.dorravex.OAConnect.UI;

import android.text.TextUtils;

import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.logic.UserCookieManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Task.okhttphelper.OkHttpRequest;
import com.dorravex.OAConnect.Task.okhttphelper.body.MultipartRequestBuilder;
import com.dorravex.OAConnect.Task.okhttphelper.callback.Callback;
import com.dorravex.OAConnect.Task.okhttphelper.callback.TypeCallback;
import com.dorravex.OAConnect.Task.okhttphelper.progress.ProgressListener;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.Response;
import com.dorravex.OAConnect.net.ResponseMessage;

import java.io.File;
import java.util.HashMap;

public abstract class BaseNetWorkUploadActivity extends BaseNetWorkActivity {
    /**
     * Callbacks by request code; a new upload with the same code replaces the entry.
     */
    protected HashMap<Integer, Callback> uploadTasks = new HashMap<Integer, Callback>();
    // The running request of each code, so that a screen can stop its upload.
    protected HashMap<Integer, OkHttpRequest> uploadRequests = new HashMap<Integer, OkHttpRequest>();

    public static interface UploadProgressListener {
        public void onProgress(long currentBytesCount, long totalBytesCount);
    }

    /**
     * 文件上传方法
     *
     * @param requestCode  请求码
     * @param progressDesc 进度描述（未使用）
     * @param sizeType     附加的sizeType参数
     * @param file         要上传的文件
     */
    protected void upload(final int requestCode, String progressDesc, String sizeType, final File file) {
        // progressDesc is dropped, so no dialog is shown.
        upload(requestCode, sizeType, file, null);
    }

    protected void upload(final int requestCode, String sizeType, final File file, String uploadSource) {
        upload(requestCode, sizeType, file, uploadSource, null);
    }

    protected void upload(final int requestCode, String sizeType, final File file, String uploadSource, final UploadProgressListener onUploadProgress) {
        //上传用的login信息
        LoginConfig lc = LoginConfigManager.loadLoginConfig();
        // Stays empty unless uploadSource has text, so both null and "" leave the parameter out.
        String strUploadSource = "";
        if (!TextUtils.isEmpty(uploadSource)) {
            strUploadSource = "uploadSource=" + uploadSource;
        }
        // For sizeType "2" and uploadSource "chat" this gives uploadUrl + "?tokenId=" + session id
        // + "&sizeType=2&uploadSource=chat"; only a null sizeType drops its parameter, so "" still
        // adds "&sizeType=".
        final String path = ServerConfig.uploadUrl
                + "?tokenId=" + lc.getSessionId()
                + ((sizeType == null) ? "" : ("&sizeType=" + sizeType))
                + (StringUtils.isNotEmpty(strUploadSource) ? ("&" + strUploadSource) : "");

        Logger.info(initTag() + "--requestCode " + requestCode);
        /***************************** 以multipart方式上传单个文件 ******************************/
        MultipartRequestBuilder params = new MultipartRequestBuilder();
        // The file goes in the form field named "file".
        params.addFile("file", file);
        OkHttpRequest client = new OkHttpRequest.OkRequestBuilder()
                .setUrl(path)
                .setParams(params)
                .addHeader("User-Agent", StringUtils.getUserAgent())
                .addHeader("cookie", UserCookieManager.getInstance().getCookieString())
                .setRequestListener(new ProgressListener() {
                    @Override
                    public void update(long currentBytesCount, long totalBytesCount) {
                        if (onUploadProgress != null)
                            onUploadProgress.onProgress(currentBytesCount, totalBytesCount);
                    }
                })
                .build();

        //监听上传结果
        Callback<String> call = new TypeCallback<String>() {
            @Override
            public void onSuccess(String data) {
                deliverResult(data);
            }

            // Decodes the result only when StringUtils.isEncoded reports it as encoded; a plain
            // result is parsed as it is.
            public void deliverResult(String result) {
                final ResponseMessage message = new ResponseMessage();
                message.resultCode = requestCode;
                Logger.info(initTag() + "--responseInfo.result = " + result);
                Response parsed = null;
                try {
                    String resultdata;
                    if (StringUtils.isEncoded(result)) {
                        resultdata = StringUtils.decode(result);
                    } else
                        resultdata = result;
                    Logger.info(initTag() + "---responseInfo.resultdata = " + resultdata);
                    parsed = JsonCodec.parseResponse(resultdata);

                } catch (Exception e) {
                    parsed = new Response();//解析返回的json的网络请求数据（请求过程关乎网络监测，此处是解析数据时的错误）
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

            @Override
            public void onError(Exception e) {
                Logger.error("error====" + e.toString());
                final ResponseMessage message = new ResponseMessage();
                message.resultCode = requestCode;
                // Errors give a default Response with no cancelled flag, so onPostExecute passes
                // them to networkCallBack unless their code is 3.
                message.response = new Response();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(requestCode, message);
                    }
                });
            }
        };

        // Enqueued before either map is updated.
        client.enqueue(call);
        uploadTasks.put(requestCode, call);
        uploadRequests.put(requestCode, client);
    }
}
