/*
 * Shows how much space four cache folders use (images, audio, files, short videos) and deletes one
 * folder's contents on request. computeCacheSizes measures all four on a new thread and posts
 * message 0 with the sizes to cacheHandler. The handler updates the labels and dismisses the
 * loading dialog opened in initViews. Tapping a row asks for confirmation, then startClearCache
 * opens clearDialog and runs a CacheClearThread. That thread clears the matching folder and posts
 * its type code 1–4, and the handler toasts the freed amount, zeroes that label, dismisses
 * clearDialog and measures again. The size fields and views are touched only on the handler's
 * thread.
 */
package com.dorravex.OAConnect.UI.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.Util.FileCleaner;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

import java.io.File;

public class ClearCacheActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last measured sizes per cache. The success toast reads the value before it is set to zero,
     * so it reports the size from the latest measurement.
     */
    private long imageCacheSize;
    private long audioCacheSize;
    private long fileCacheSize;
    private long videoCacheSize;
    private TextView imageCacheView;
    private TextView audioCacheView;
    private TextView fileCacheView;
    private TextView videoCacheView;
    private RelativeLayout imageCacheLayout;
    private RelativeLayout audioCacheLayout;
    private RelativeLayout fileCacheLayout;
    private RelativeLayout videoCacheLayout;

    private MaterialDialog clearDialog;
    private MaterialDialog progressDialog;

    /**
     * Created during field initialisation on the main thread with no explicit Looper, so messages
     * from the worker threads are handled on the UI thread, where views may change. Codes: 0 means
     * sizes are measured, 1–4 means that cache was cleared, 100 means an unknown type.
     */
    Handler cacheHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:

                    Bundle bundle = msg.getData();
                    // These keys must match the ones put into the bundle in computeCacheSizes.
                    imageCacheSize = bundle.getLong("imageCache");
                    audioCacheSize = bundle.getLong("audioCache");
                    fileCacheSize = bundle.getLong("fileCache");
                    videoCacheSize = bundle.getLong("videoCache");

                    imageCacheView.setText("清除图片缓存（"+ FileUtil2.formatFileSizeFixed(imageCacheSize)+"）");
                    audioCacheView.setText("清除语音缓存（"+ FileUtil2.formatFileSizeFixed(audioCacheSize)+"）");
                    fileCacheView.setText("清除文件缓存（"+FileUtil2.formatFileSizeFixed(fileCacheSize)+"）");
                    videoCacheView.setText("清除小视频缓存（"+FileUtil2.formatFileSizeFixed(videoCacheSize)+"）");

                    // Dismisses the dialog shown in initViews once the first measurement arrives.
                    progressDialog.dismiss();
                    break;

                case 1:
                    ToastUtil.show("已成功清除"+ FileUtil2.formatFileSizeFixed(imageCacheSize)+"空间");
                    imageCacheSize = 0;
                    imageCacheView.setText("清除图片缓存（"+FileUtil2.formatFileSizeFixed(imageCacheSize)+"）");
                    clearDialog.dismiss();

                    // Measures all four folders again so the labels reflect the disk after
                    // deletion. The reply arrives later as message 0.
                    computeCacheSizes();
                    break;
                case 2:
                    ToastUtil.show("已成功清除"+FileUtil2.formatFileSizeFixed(audioCacheSize)+"空间");
                    audioCacheSize = 0;
                    audioCacheView.setText("清除语音缓存（"+FileUtil2.formatFileSizeFixed(audioCacheSize)+"）");
                    clearDialog.dismiss();

                    computeCacheSizes();
                    break;
                case 3:
                    ToastUtil.show("已成功清除"+FileUtil2.formatFileSizeFixed(fileCacheSize)+"空间");
                    fileCacheSize = 0;
                    fileCacheView.setText("清除文件缓存（"+FileUtil2.formatFileSizeFixed(fileCacheSize)+"）");
                    clearDialog.dismiss();

                    computeCacheSizes();
                    break;
                case 4:
                    ToastUtil.show("已成功清除"+FileUtil2.formatFileSizeFixed(videoCacheSize)+"空间");
                    videoCacheSize = 0;
                    videoCacheView.setText("清除小视频缓存（"+FileUtil2.formatFileSizeFixed(videoCacheSize)+"）");
                    clearDialog.dismiss();

                    computeCacheSizes();
                    break;
                // Sent by CacheClearThread for any type outside 1–4. No size is changed and no new
                // measurement is started.
                case 100:
                    ToastUtil.show("清除缓存失败");
                    clearDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_cache);

        initViews();
        setClickListeners();
        computeCacheSizes();
    }

    void initViews() {

        initTitleBar(getString(R.string.me_setting_clear), null);

        imageCacheView = (TextView)findViewById(R.id.txtImageCache);
        audioCacheView = (TextView)findViewById(R.id.txtAudioCache);
        fileCacheView = (TextView)findViewById(R.id.txtFileCache);
        videoCacheView = (TextView)findViewById(R.id.txtVideoCache);

        imageCacheLayout = (RelativeLayout)findViewById(R.id.txtImageCache_layout);
        audioCacheLayout = (RelativeLayout)findViewById(R.id.txtAudioCache_layout);
        fileCacheLayout = (RelativeLayout)findViewById(R.id.txtFileCache_layout);
        videoCacheLayout = (RelativeLayout)findViewById(R.id.txtVideoCache_layout);
        // Shown straight away and closed by the handler's case 0.
        progressDialog = DialogHelper.showProgressDialog(mContext, R.string.progress_load_data);
    }

    void setClickListeners() {

        imageCacheLayout.setOnClickListener(this);
        audioCacheLayout.setOnClickListener(this);
        fileCacheLayout.setOnClickListener(this);
        videoCacheLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each row asks for confirmation. The callback passes a type code 1–4, which
        // CacheClearThread later sends back as the message code on success.
        switch (v.getId()) {
            case R.id.txtImageCache_layout:
                DialogHelper.showConfirmDialog(mContext, R.string.clear_image_text, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startClearCache(1);
                    }
                });
                break;

            case R.id.txtAudioCache_layout:

                DialogHelper.showConfirmDialog(mContext, R.string.clear_sound_text, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startClearCache(2);
                    }
                });
                break;

            case R.id.txtFileCache_layout:

                DialogHelper.showConfirmDialog(mContext, R.string.clear_file_text, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startClearCache(3);
                    }
                });
                break;

            case R.id.txtVideoCache_layout:

                DialogHelper.showConfirmDialog(mContext, R.string.clear_video_text, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startClearCache(4);
                    }
                });
                break;
        }
    }

    //取得应用缓存信息
    void computeCacheSizes() {
        //在后台线程计算各类缓存大小
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try {

                    // The image folder is measured with getLargeDirectorySize and cleared with
                    // clearLargeFiles. The other three use getDirectorySize and clearAllFiles.
                    long imageTotal = FileCleaner.getInstance().getLargeDirectorySize(new File(AppConstants.imageDir));
                    long audioTotal = FileCleaner.getInstance().getDirectorySize(new File(AppConstants.mediaDir));
                    long fileTotal = FileCleaner.getInstance().getDirectorySize(new File(AppConstants.fileDir));
                    long videoTotal = FileCleaner.getInstance().getDirectorySize(new File(AppConstants.videoDir));
                    //回调
                    Message msg = cacheHandler.obtainMessage();
                    // Code 0 selects the handler branch that updates all four labels.
                    msg.what = 0;//信息标记

                    Bundle bundle = new Bundle();
                    bundle.putLong("imageCache", imageTotal);
                    bundle.putLong("audioCache", audioTotal);
                    bundle.putLong("fileCache", fileTotal);
                    bundle.putLong("videoCache", videoTotal);
                    msg.setData(bundle);

                    cacheHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // A new thread on every call keeps the directory walk off the UI thread.
        new Thread(runnable).start();
    }

    void startClearCache(int type) {

        // Replaced on each clear. The handler dismisses whichever dialog was opened last.
        clearDialog = DialogHelper.showProgressDialog(mContext, R.string.progress_shanchu);
        new CacheClearThread(type).start();
    }

    /**
     * Runs one clear off the UI thread and reports it to cacheHandler with a message code equal to
     * cacheType.
     */
    class CacheClearThread extends Thread {

        /**
         * The initial 1000 is always overwritten by the constructor. Any value outside 1–4 reaches
         * the default branch and sends 100.
         */
        int cacheType = 1000;

        public CacheClearThread(int type) {
            cacheType = type;
        }

        @Override
        public void run() {
            super.run();

            switch (cacheType) {
                case 1:
                    FileCleaner.getInstance().clearLargeFiles(new File(AppConstants.imageDir));
                    cacheHandler.sendEmptyMessage(cacheType);
                    break;
                case 2:
                    FileCleaner.getInstance().clearAllFiles(new File(AppConstants.mediaDir));
                    cacheHandler.sendEmptyMessage(cacheType);
                    break;
                case 3:
                    FileCleaner.getInstance().clearAllFiles(new File(AppConstants.fileDir));
                    cacheHandler.sendEmptyMessage(cacheType);
                    break;
                case 4:
                    FileCleaner.getInstance().clearAllFiles(new File(AppConstants.videoDir));
                    cacheHandler.sendEmptyMessage(cacheType);
                    break;
                default:
                    cacheHandler.sendEmptyMessage(100);
                    break;
            }
        }
    }
}
