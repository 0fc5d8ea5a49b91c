/*
 * Sends one file as a multipart POST and feeds the outcome into the same onPostExecute path that
 * BaseNetworkFragment uses for its JSON requests. The three upload methods chain down to
 * uploadFile, filling in defaults. uploadFile builds the query from the stored session id, an
 * optional sizeType and an optional uploadSource, and adds the user agent and the stored cookies
 * as headers. The reply is decoded when StringUtils reports it as encoded, parsed into a Response,
 * and posted to the UI thread with its request code; on an error an empty Response is posted
 * instead. Byte progress goes to an optional listener, and each pending callback is kept in
 * uploadCallMap by its request code.
 */
package com.dorravex.OAConnect.UI.fragment;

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
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.Response;
import com.dorravex.OAConnect.net.ResponseMessage;

import java.io.File;
import java.util.HashMap;

public abstract class BaseNetWorkUploadFragment extends BaseNetworkFragment {
    /**
     * Receives the byte counts reported by the request's ProgressListener, on whatever thread that
     * listener fires, not necessarily the UI thread.
     */
    public interface UploadProgressListener {
        void onProgress(long currentBytes, long totalBytes);
    }

    /**
     * Keyed by request code, so a second upload with the same code replaces the earlier entry.
     */
    protected HashMap<Integer, Callback> uploadCallMap = new HashMap<Integer, Callback>();

    /**
     * 异步提交文件
     */
    protected void uploadFileWithDesc(final int requestCode, String progressDesc, String sizeType,
                                      File file) {
        // Delegates with no upload source; the result still arrives through onPostExecute under
        // requestCode.
        uploadFileWithSource(requestCode, sizeType, file, null);
    }

    /**
     * 异步提交文件
     */
    protected void uploadFileWithSource(final int requestCode, String sizeType, File file,
                                        String uploadSource) {
        // Passes a null progress listener, so no byte counts are reported for this path.
        uploadFile(requestCode, sizeType, file, uploadSource, null);
    }

    /**
     * 异步提交文件
     */
    protected void uploadFile(final int requestCode, String sizeType, File file,
                              String uploadSource, final UploadProgressListener onUploadProgress) {
        // Requires a stored login config, whose session id becomes the tokenId parameter.
        LoginConfig lc = LoginConfigManager.loadLoginConfig();
        String strUploadSource = "";
        // A null or empty source adds nothing to the query.
        if (!TextUtils.isEmpty(uploadSource)) {
            strUploadSource = "uploadSource=" + uploadSource;
        }
        // For example, sizeType "s" and source "avatar" give
        // uploadUrl?tokenId=<id>&sizeType=s&uploadSource=avatar, and with both null only tokenId
        // is sent; sizeType is checked only for null, so an empty string still appends
        // "&sizeType=".
        String path =
                ServerConfig.uploadUrl + "?tokenId=" + lc.getSessionId() + (sizeType == null ? ""
                        : ("&sizeType=" + sizeType)) + (StringUtils.isNotEmpty(strUploadSource) ? "&" +
                      strUploadSource : "");

        Logger.debug("requestCode " + requestCode);
        MultipartRequestBuilder params = new MultipartRequestBuilder();
        // The file travels as a single multipart part named file.
        params.addFile("file", file);
        OkHttpRequest okRequest = new OkHttpRequest.OkRequestBuilder().setUrl(path)
                                                                      .setParams(params)
                                                                      .addHeader("User-Agent",
                                                                              StringUtils.getUserAgent())
                                                                      .addHeader("cookie",
                                                                              UserCookieManager.getInstance()
                                                                                               .getCookieString())
                                                                      .setRequestListener(
                                                                              new ProgressListener() {

                                                                                  @Override
                                                                                  public void update(
                                                                                          long currentBytesCount,
                                                                                          long totalBytesCount) {

                                                                                      // The listener is optional, so progress events are
                                                                                      // dropped when none was supplied.
                                                                                      if (onUploadProgress !=
                                                                                              null) {
                                                                                          onUploadProgress.onProgress(
                                                                                                  currentBytesCount,
                                                                                                  totalBytesCount);
                                                                                      }
                                                                                  }
                                                                              })
                                                                      .build();

        Callback<String> call = new TypeCallback<String>() {
            public void deliverResult(String result) {
                final ResponseMessage responseMessage = new ResponseMessage();
                responseMessage.resultCode = requestCode;

                Response parsed;
                Logger.debug("responseInfo.result = " + result);
                try {
                    // The body may come back encoded or plain, and only an encoded body goes
                    // through StringUtils.decode before JSON parsing.
                    if (StringUtils.isEncoded(result)) {
                        result = StringUtils.decode(result);
                    }
                    Logger.debug("responseInfo.resultdata = " + result);
                    parsed = JsonCodec.parseResponse(result);
                } catch (Exception e) {
                    // A decode or parse failure falls back to an empty Response, so onPostExecute
                    // still receives a message.
                    parsed = new Response();
                    e.printStackTrace();
                }

                responseMessage.response = parsed;
                // Runs on the cached activity without a finishing check; onPostExecute itself
                // ignores the result once getActivity is null or finishing.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(requestCode, responseMessage);
                    }
                });
            }

            @Override
            public void onSuccess(String t) {
                deliverResult(t);
            }

            @Override
            public void onError(Exception e) {
                Logger.error("error====" + e.toString());
                final ResponseMessage responseMessage = new ResponseMessage();
                responseMessage.resultCode = requestCode;
                // The error path delivers the same shape as a failed parse: the request code with
                // an empty Response.
                responseMessage.response = new Response();
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(requestCode, responseMessage);
                    }
                });
            }
        };
        // The callback is recorded only after the request has been enqueued.
        okRequest.enqueue(call);
        uploadCallMap.put(requestCode, call);
    }


}
