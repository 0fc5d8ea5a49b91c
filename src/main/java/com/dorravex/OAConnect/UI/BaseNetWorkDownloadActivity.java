/*
 * Downloads a file into AppConstants.fileDir and reports the outcome through the inherited
 * onPostExecute and networkCallBack on the UI thread. download builds an OkHttpRequest carrying
 * the user agent and the stored cookie string, forwards byte progress to an optional listener, and
 * records its callback in downloadTasks under the request code. cancelDownload stops the most
 * recent request and clears downloadTasks, and onError uses that map to tell a cancel from a real
 * failure.
 */
package com.dorravex.OAConnect.UI;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.logic.UserCookieManager;
import com.dorravex.OAConnect.Task.okhttphelper.OkHttpRequest;
import com.dorravex.OAConnect.Task.okhttphelper.callback.Callback;
import com.dorravex.OAConnect.Task.okhttphelper.callback.FileCallback;
import com.dorravex.OAConnect.Task.okhttphelper.progress.ProgressListener;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.Response;
import com.dorravex.OAConnect.net.ResponseMessage;

import java.io.File;
import java.util.HashMap;

public abstract class BaseNetWorkDownloadActivity extends BaseNetWorkActivity {
    /**
     * Callbacks by request code; onError compares itself with the entry here to decide whether its
     * failure counts as a cancel.
     */
    protected HashMap<Integer, Callback> downloadTasks = new HashMap<Integer, Callback>();
    /**
     * Holds only the latest request, so cancelDownload stops that one while clearing the entries
     * of all codes.
     */
    private OkHttpRequest downloadClient = null;

    public void cancelDownload() {
        if (downloadClient != null) {
            downloadClient.cancel();
            downloadTasks.clear();
        }
    }

    /**
     * 下载文件方法
     *
     * @param requestCode        请求码
     * @param file_url           下载URL
     * @param file_name          文件名，文件存储在 AppConstants.fileDir 目录底下
     * @param onUploadProgress 进度监听，若不设置为null即可
     */
    protected void download(final int requestCode, String file_url, final String file_name, final DownloadProgressListener onUploadProgress) {

        Logger.info("requestCode " + requestCode);

        //请求文件保存路径
        final File file = new File(AppConstants.fileDir, file_name);

        downloadClient = new OkHttpRequest.OkRequestBuilder()
                .setUrl(file_url)
                .addHeader("User-Agent", StringUtils.getUserAgent())
                .addHeader("cookie", UserCookieManager.getInstance().getCookieString())
                .setResponseListener(new ProgressListener() {
                    @Override
                    public void update(long currentBytesCount, long totalBytesCount) {
                        if (onUploadProgress != null)
                            onUploadProgress.onProgress(currentBytesCount, totalBytesCount);
                    }
                })
                .build();


        //文件存储
        Callback<String> call = new FileCallback(file) {
            @Override
            public void onSuccess(Object o) {
                // The FileCallback result is taken to be a String and passed on.
                onFileSaved((String) o);
            }

            @Override
            public void onFileSaved(final String absolutePath) {

                Logger.info("responseInfo.result = " + absolutePath);
                final ResponseMessage message = new ResponseMessage();
                message.resultCode = requestCode;

                Response parsed = null;
                try {
                    // An encoded result is treated as a server reply, decoded and parsed; any
                    // other value counts as a saved file and yields code 0.
                    if (StringUtils.isEncoded(absolutePath)) {
                        parsed = JsonCodec.parseResponse(StringUtils.decode(absolutePath));
                    } else { //下载文件结果
                        parsed = new Response();
                        parsed.code = 0;
                    }
                } catch (Exception e) {
                    // A decode or parse failure yields a default Response instead of an exception,
                    // so onPostExecute still runs.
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

            @Override
            public void onError(Exception e) {
                Logger.error("responseInfo.error====" + e.toString());
                final ResponseMessage message = new ResponseMessage();
                message.resultCode = requestCode;
                Response parsed = new Response();
                // A download cancelled through cancelDownload skips networkCallBack.
                parsed.cancelled = downloadTasks.get(requestCode) != this;
                message.response = parsed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(requestCode, message);
                    }
                });
            }
        };


        // The callback is put in downloadTasks only after enqueue.
        downloadClient.enqueue(call);
        downloadTasks.put(requestCode, call);

    }

    /**
     * Progress callback with the bytes received so far and the total.
     */
    public static interface DownloadProgressListener {
        public void onProgress(long currentBytesCount, long totalBytesCount);
    }
}
