/*
 * Uploads a short video in three steps and reports the result through a callback. First it asks
 * the app server for an upload token, then uploads the file with that token, then polls with the
 * persistentId returned by the upload until the processed video and thumbnail keys appear.
 * upload() starts at the first step when no persistentId is given, or goes straight to polling to
 * resume an earlier upload. Polling runs on one-shot Timer threads and gives up after three
 * misses. Results are posted to handler as codes 200 and 400, which invoke the callback, so the
 * callback must be set before a result arrives.
 */
package com.dorravex.OAConnect.im.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.NetworkCallBack;
import com.dorravex.OAConnect.net.RequestHelper;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 小视频短视频上传器
 *
 */
public class VideoUploader implements Runnable {

    private String videoKey;
    private String imgUrl;
    /**
     * Set after a successful upload and cleared on success; it is passed to onUploadFailure so the
     * caller can later resume polling through upload() without sending the file again.
     */
    public String persistentId;

    /**
     * Delay before each poll attempt; setLoopTime changes it until the next success or give-up
     * resets it.
     */
    public long pollInterval = 1500;    //轮询间隔,在回调停止轮询后恢复到1500

    /**
     * 成功或失败回调
     */
    public VideoUploadCallback callback;

    private String getTag() {
        return VideoUploader.class.getSimpleName();
    }

    /**
     * 接口回调
     */
    public interface VideoUploadCallback {
        void onUploadSuccess(String videoKey, String imgKey);

        void onUploadFailure(String errMsg, String persistentId);
    }

    /**
     * 处理回调数据
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    persistentId = "";  //上传成功,pid置空
                    callback.onUploadSuccess(videoKey, imgUrl);
                    break;
                case 400:
                    String errMsg = (String) msg.obj;
                    // The persistentId is empty when the failure happened before the upload
                    // returned one.
                    callback.onUploadFailure(errMsg, persistentId);
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 上传
     *
     * @param mContext      上下文
     * @param videoFilePath 文件路径
     * @param persistentId  id
     */
    public void upload(final Context mContext, final String videoFilePath, final String persistentId) {
        // An empty or null id means a fresh upload; a non-empty one resumes polling.
        if (TextUtils.isEmpty(persistentId)) {
            requestUploadToken(mContext, videoFilePath);
        } else {
            pollUploadResult(persistentId);
        }
    }

    /**
     * 1.获取七牛上传token
     */
    public void requestUploadToken(final Context mContext, final String videoFilePath) {

        NetworkCallBack callBack = new NetworkCallBack() {
            @Override
            public void networkCallBack(ResponseMessage message) {
                // Code 0 means the server issued a token, read from the response attrs; any other
                // code reports the server's msg as a failure.
                if (message.response.code == 0) {
                    String token = message.response.attrs.get("token").getAsString();
                    uploadVideo(videoFilePath, token);
                } else {
                    sendFailure(message.response.msg);
                }
            }
        };
        RequestHelper requestHelper = new RequestHelper(mContext, callBack);
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("type", "video");
        attrsObj.addProperty("bucket", "znt-small-video");
        JsonObject dataStr = JsonCodec.buildRequest("025008", 1, attrsObj, null);
        // The request is identified by the numeric code passed to sendRequest; the url argument is
        // empty.
        String url = "";
        requestHelper.sendRequest(10205, url, dataStr);
    }

    /**
     * 2.使用token上传小视频
     *
     * @param videoFilePath 文件路径
     * @param token         凭证
     */
    private void uploadVideo(final String videoFilePath, String token) {
        // 本地video上传到服务器
        com.dorravex.OAConnect.Manager.logic.VideoUploader.create(GlobalApplication.globalContext).uploadFileWithHandler(videoFilePath, token, null,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // A null response body counts as a failure and reports info.error.
                        if (res == null) {
                            LogUtil.info(getTag() + "--JSONObject==null");
                            sendFailure(info.error);  //小视频上传云平台失败
                        } else {
                            LogUtil.info(getTag() + "--JSONObject:" + res.toString());
                            if (info.isOK()) {
                                //设置上传视频生成缩略图和视频格式转化,并获得返回值persistentId
                                try {
                                    if (res != null) {
                                        persistentId = res.getString("persistentId");
                                        // run() calls pollUploadResult, which schedules its own
                                        // Timer after another pollInterval. With the default of
                                        // 1500 ms, the first check therefore comes about 3000 ms
                                        // after the upload finishes.
                                        handler.postDelayed(VideoUploader.this, pollInterval); //开启轮询
                                    }
                                } catch (Exception e) {
                                    // An exception here, such as a missing persistentId field, is
                                    // only printed, and neither callback is invoked.
                                    e.printStackTrace();
                                }
                            } else {
                                sendFailure(info.error);
                            }
                        }
                    }
                });
    }

    /**
     * 处理轮询接口的返回结果
     */
    @Override
    public void run() {
        pollUploadResult(persistentId);
    }

    /**
     * Shared across attempts; it is reset to 0 on success or when polling gives up.
     */
    int pollCount = 0;

    /**
     * 3.每隔一定时间轮询上传文件结果
     */
    public void pollUploadResult(final String persistentId) {
        // With an empty id nothing is scheduled and no callback fires.
        if (!TextUtils.isEmpty(persistentId)) {
            LogUtil.info(getTag() + "-----persistentId:" + persistentId);
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    pollCount++;
                    ArrayList<String> videoInfo = com.dorravex.OAConnect.Manager.logic.VideoUploader
                            .create(GlobalApplication.globalContext)
                            .getCompressionKeys(persistentId);
                    // Success needs exactly two keys: index 0 is the video and index 1 is the
                    // thumbnail, each prefixed with the CDN base.
                    if (videoInfo != null && videoInfo.size() == 2) {
                        videoKey = ServerConfig.at("https://video-cdn.example/") + videoInfo.get(0);
                        imgUrl = ServerConfig.at("https://video-cdn.example/") + videoInfo.get(1);
                        LogUtil.info(getTag() + "--videoInfo--key:" + videoKey);
                        LogUtil.info(getTag() + "--videoInfo--imgUrl:" + imgUrl);
                        handler.sendEmptyMessage(200);
                        pollCount = 0;
                        pollInterval = 1500;    //在回调停止轮询后恢复到1500
                    } else {
                        // The first and second misses reschedule; on the third miss pollCount is
                        // 3, which exceeds 2, so polling stops with an empty error message.
                        if (pollCount > 2) {     //轮询三次拿不到key值,则中断
                            pollCount = 0;
                            pollInterval = 1500;
                            sendFailure("");    //视频转码失败
                        } else {
                            pollUploadResult(persistentId);
                        }
                    }
                }
            };
            // Each attempt creates a new Timer for a single scheduled run.
            Timer timer = new Timer();
            timer.schedule(timerTask, pollInterval);
        }
    }

    /**
     * Posts code 400 to handler, so onUploadFailure runs on the handler's thread with the current
     * persistentId.
     */
    public void sendFailure(String errMsg) {
        Message message = Message.obtain();
        message.what = 400;
        message.obj = errMsg;
        handler.sendMessage(message);
    }

    /**
     * 使用自定义间隔时间
     *
     * @param loopTime 间隔时间
     */
    public void setLoopTime(long loopTime) {
        // Takes effect for the next scheduled poll and is reset to 1500 after a success or
        // give-up.
        this.pollInterval = loopTime;
    }

    public void setCallback(VideoUploadCallback callback) {
        this.callback = callback;
    }

}
