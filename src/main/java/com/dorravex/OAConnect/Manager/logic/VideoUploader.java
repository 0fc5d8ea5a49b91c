/*
 * Uploads local video files to Qiniu storage. It reports progress, completion or cancellation
 * through an optional UploadCallback set with setCallback. upload and uploadWithNetworkCheck first
 * check the file's size and duration against the limits in the VideoModel, showing a dialog and
 * throwing when a limit is exceeded. uploadWithNetworkCheck also asks for confirmation on
 * non-Wi-Fi networks before calling uploadFile. Each upload builds its UploadManager through
 * newUploadManager, a running upload polls the cancelled flag, and getCompressionKeys separately
 * queries the prefop status endpoint for the video and image keys that post-processing produced.
 */
package com.dorravex.OAConnect.Manager.logic;

import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Model.MediaInfo;
import com.dorravex.OAConnect.Model.webview.VideoModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.UUIDPK;
import com.dorravex.OAConnect.Util.HttpUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.MediaInfoUtils;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Function:上传视频文件到七牛
 */
public class VideoUploader{

    private Context context;
    /**
     * Null until setCallback runs; every notification checks it first, so uploads without a
     * callback run silently.
     */
    UploadCallback callback;

    public interface UploadCallback{
        void onComplete(ResponseInfo responseInfo, JSONObject jsonObject);
        void onProgress(double percent);
        void onCancel();
    }

    String placeholder = "";

    public VideoUploader(Context ctx){
        context = ctx;
    }

    public static VideoUploader create(Context mctx){
        return new VideoUploader(mctx);
    }

    /**
     * 校验视频大小和时长后上传
     */
    public void upload(VideoModel videoModel) throws Exception {
        String mFilePath = videoModel.path;
        MediaInfo mediaInfo = MediaInfoUtils.getMediaInfo(mFilePath);
        // Converts the duration from milliseconds to seconds for comparison with maxTimer, e.g.
        // 65000 gives 65.0.
        double mediaTimer = (double) mediaInfo.getDuration() / 1000;
        LogUtil.info("mediaTimer====="+mediaTimer);
        // A fresh UUID is assigned even when validation then fails, so each attempt changes the
        // model's fileName.
        videoModel.fileName = UUIDPK.getUUID();
        // A limit of zero or less disables that check. Size is tested before duration, so a file
        // over both limits reports only the size error.
        if (videoModel.maxSize > 0 && mediaInfo.getSize() > videoModel.maxSize){
            String error_msg = "上传视频最大不超过" + videoModel.maxSize + "M,本视频为" + mediaInfo.getSize() + "M";
            DialogHelper.show(context, error_msg, R.string.confirm);
            // The dialog is shown before throwing, so callers need not display the message again.
            throw new Exception(error_msg);
        }else if (videoModel.maxTimer > 0 && mediaTimer > videoModel.maxTimer){
            String error_msg ="上传视频时长限制在" + videoModel.maxTimer + "秒以内";
            DialogHelper.show(context, error_msg, R.string.confirm);
            throw new Exception(error_msg);
        }else{
            uploadFile(mFilePath, videoModel.token, videoModel.fileName);
        }


    }


    /**
     * Validates like upload, then on a non-Wi-Fi network defers uploadFile to the confirm button.
     * Returning without an exception therefore does not mean the upload has started.
     */
    public void uploadWithNetworkCheck(final VideoModel videoModel) throws Exception {
        final String mFilePath = videoModel.path;
        MediaInfo mediaInfo = MediaInfoUtils.getMediaInfo(mFilePath);
        double mediaTimer = (double) mediaInfo.getDuration() / 1000;
        LogUtil.info("mediaTimer====="+mediaTimer);
        videoModel.fileName = UUIDPK.getUUID();
        if (videoModel.maxSize > 0 && mediaInfo.getSize() > videoModel.maxSize){
            String error_msg = "上传视频最大不超过" + videoModel.maxSize + "M,本视频为" + mediaInfo.getSize() + "M";
            DialogHelper.show(context, error_msg, R.string.confirm);
            throw new Exception(error_msg);
        }else if (videoModel.maxTimer > 0 && mediaTimer > videoModel.maxTimer){
            String error_msg ="上传视频时长限制在" + videoModel.maxTimer + "秒以内";
            DialogHelper.show(context, error_msg, R.string.confirm);
            throw new Exception(error_msg);
        }else{
            if (!NetworkUtil.getInstance().isWifi()){
                String tip = "当前为非wifi网络，上传该视频会消耗" + mediaInfo.getSize() + "MB流量，确定要上传吗？";
                DialogHelper.show(context, tip, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        uploadFile(mFilePath, videoModel.token, videoModel.fileName);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // Declining is reported through onCancel, the only place in this class
                        // that calls it.
                        if(callback != null){
                            callback.onCancel();
                        }
                        materialDialog.dismiss();
                    }
                });
            }else{
                uploadFile(mFilePath, videoModel.token, videoModel.fileName);
            }
        }


    }

    /**
     * Read by the cancellation signal of every upload from this instance. Once set to true it
     * stays true until setCancelled(false), so later uploads stop as well.
     */
    boolean cancelled = false;
    public void uploadFile(String filePath, String token, String fileName){

        final UploadManager uploadManager = newUploadManager();

        // Returns without any callback when the path, token or name is empty, so a waiting caller
        // never gets onComplete.
        if(StringUtils.isEmpty(filePath) || StringUtils.isEmpty(token) || StringUtils.isEmpty(fileName)){
            return;
        }
        LogUtil.info("upLoadQiNiuMedia-token:"+token);
        File mFile = new File(filePath);
        // The key passed is null, so fileName only gates the call above and is not sent. The
        // options carry no custom params, no MIME type and no CRC check, only the progress relay
        // and the cancellation signal.
        uploadManager.put(mFile, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if(callback != null){
                    callback.onComplete(info, res);
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        if (callback != null){
                            callback.onProgress(percent);
                        }

                    }
                },
                new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return cancelled;
                    }
                }));
    }

    /**
     * Unlike uploadFile, this passes fileName as the storage key, skips the empty-argument check
     * and uses no options. The callback, progress relay and cancelled flag therefore play no part.
     */
    public void uploadFileWithHandler(String filePath, String token, String fileName,  UpCompletionHandler upCompletionHandler){
        UploadManager uploadManager = newUploadManager();
        uploadManager.put(filePath, fileName, token, upCompletionHandler, null);
    }


    /** Qiniu's own hosts, or the stand-ins' address when the host setting names one. */
    private static UploadManager newUploadManager() {
        String local = ServerConfig.localAddress();
        if (local == null) {
            return new UploadManager();
        }
        // The FixedZone here holds just the one configured host, and useHttps(false) makes every
        // request use plain HTTP.
        return new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{local})).useHttps(false).build());
    }

    //----------------------------- cancel ------------------------------

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }


    public void setCallback(UploadCallback callUploadFile) {
        this.callback = callUploadFile;
    }

    public ArrayList<String> getCompressionKeys(String vid){
        ArrayList<String> keys = new ArrayList<>();
        try {
            //进行网络请求
            String url = ServerConfig.at("http://api.qiniu.com/status/get/prefop?id=") + vid;
            byte[] resPrefop = HttpUtil.get(url);
            if (resPrefop != null){
                JsonParser parser=new JsonParser();
                JsonObject objPrefop = (JsonObject)parser.parse(new String(resPrefop));
                LogUtil.info("getCompressionVideoInfo-----objPrefop:"+JsonUtil.toJson(objPrefop));
                // A missing code field, or any code other than 0, leaves the list empty.
                if (objPrefop.has("code") && objPrefop.get("code").getAsInt() == 0){
                    // items[0] 为视频key, items[1] 为图片key
                    JsonArray items = objPrefop.get("items").getAsJsonArray();
                    String fileName = items.get(0).getAsJsonObject().get("key").getAsString();
                    keys.add(fileName);
                    // If items has only one entry, this line throws after the video key has been
                    // added, and the catch returns a one-element list.
                    String imgName = items.get(1).getAsJsonObject().get("key").getAsString();
                    // Only the image key is URL-decoded, e.g. "a%2Fb.jpg" becomes "a/b.jpg"; the
                    // video key is used as returned.
                    String imgKey = URLDecoder.decode(imgName);
                    keys.add(imgKey);
                }
            }else{
                LogUtil.info("-----getCompressionVideoInfo---resPrefop=null");
            }
        } catch (Exception e) {
            // Network, parse and shape errors are only printed, so callers get an empty or partial
            // list instead of an exception.
            e.printStackTrace();
        }
        return keys;
    }
}
