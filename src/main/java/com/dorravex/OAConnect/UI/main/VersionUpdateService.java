/*
 * Downloads an APK in the background, shows its progress in a notification, and starts installing
 * it when the download finishes. onHandleIntent runs on the IntentService worker thread. It posts
 * a storage permission request to the main thread on the current foreground activity and then
 * blocks on downloadLatch. The latch is released when permission is denied, when there is no
 * activity, or when progressUpdater sees failure or completion, so the intent is not finished
 * before the download ends. The download callbacks write downloadState and downloadProgress, and
 * progressUpdater reads them every 1500 ms on the main looper to refresh the shared
 * notificationBuilder.
 */
package com.dorravex.OAConnect.UI.main;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.UiUtils;
import com.dorravex.OAConnect.base.screen.ScreenManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;

public class VersionUpdateService extends IntentService {
    public static final String logTag = VersionUpdateService.class.getSimpleName();
    NotificationManager notificationManager;
    private Handler handler;
    private NotificationCompat.Builder notificationBuilder;
    private int notificationId = 101;
    /**
     * A percentage derived from the fraction that inProgress reports. For example, 0.375 becomes
     * (int) 37.5 = 37.
     */
    private int downloadProgress = 0;
    /**
     * 下载状态，0：未下载，在下载中；1：下载失败；2：下载完成
     */
    private int downloadState = 0;
    File apkFile;
    /**
     * A new latch is created for each intent. It is volatile because it is assigned on the worker
     * thread and counted down from code posted to the main-looper handler.
     */
    private volatile CountDownLatch downloadLatch;

    public VersionUpdateService() {
        super("VersionUpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The permission request and progressUpdater are both posted to this main-looper handler.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String apkUrl = intent.getStringExtra("APK_URL");
        final String apkVersion = intent.getStringExtra("APK_VERSION");
        String title = String.format(getString(R.string.download_app_description), getString(R.string.app_name));
        // The latch must exist before the runnable is posted, because that runnable and the
        // download callbacks count down this instance.
        downloadLatch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Activity currentActivity = ScreenManager.getInstance().currentActivity();
                // With no foreground activity, no permission prompt can be shown, so the latch is
                // released and the intent ends without a download.
                if (currentActivity != null) {
                    PermissionHelper.requestStorage(currentActivity,
                            new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // The file name is built from the version. For example,
                                    // version 2.1 gives "tlw-2.1.apk", which FileCallBack saves
                                    // under AppConstants.downloadDir.
                                    startDownload(apkUrl,"tlw-"+apkVersion+".apk");
                                }

                                @Override
                                public void onDenied(String permission) {
                                    downloadLatch.countDown();
                                }
                            });

                } else {
                    downloadLatch.countDown();
                }
            }
        });
        try {
            // This blocks the worker thread until one of the countDown paths runs. On interrupt,
            // the flag is restored and the intent ends.
            downloadLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void startDownload(String apkUrl, String apkName) {
        // State and progress are reset here because the fields keep their values across intents
        // handled by the same instance.
        downloadState = 0;
        downloadProgress = 0;
        notificationBuilder = new NotificationCompat.Builder(GlobalApplication.globalContext);
        notificationBuilder.setSmallIcon(UiUtils.getIconSmallResId(GlobalApplication.globalContext));
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(GlobalApplication.globalContext.getResources(), UiUtils.getIconResId(GlobalApplication.globalContext)));
        OkHttpUtils
                .get()
                .url(apkUrl)
                .build()
                .execute(new FileCallBack(AppConstants.downloadDir, apkName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.log(logTag + "---onError--e:" + e);
                        downloadState = 1;
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        LogUtil.log(logTag + "---onResponse--" + response.getName());
                        apkFile = response;
                        downloadState = 2;
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        LogUtil.log(logTag + "---inProgress--progress:" + progress + "---total:" + total);
                        downloadProgress = (int) (100 * progress);

                    }
                });
        notificationManager.notify(notificationId, buildNotification("正在下载" + GlobalApplication.globalContext.getResources().getString(R.string.app_name), 0).build());
        // Polling starts 1.5 s after the download is queued, and the notification shows 0% until
        // then.
        handler.postDelayed(progressUpdater, 1500);
    }

    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (downloadState ==1) {
                notificationManager.notify(notificationId, buildNotification("下载失败", downloadProgress).build());
                // Failure keeps the last progress on the notice and releases the latch, so
                // onHandleIntent returns.
                downloadLatch.countDown();
            } else if(downloadState ==2){
                notificationManager.notify(notificationId, buildNotification("下载完成", 100).build());
                // The completion notice is cancelled straight away, just before the installer for
                // apkFile is started.
                notificationManager.cancel(notificationId);
                //安装APK程序
                DensityUtil.installApk(apkFile);
                downloadLatch.countDown();
            } else {
                // The percentage is capped at 100 so the progress bar never goes beyond its
                // maximum of 100.
                if (downloadProgress > 100) {
                    downloadProgress = 100;
                }
                notificationManager.notify(notificationId, buildNotification("正在下载" + GlobalApplication.globalContext.getResources().getString(R.string.app_name), downloadProgress).build());
                // It reschedules itself until downloadState becomes 1 or 2.
                handler.postDelayed(progressUpdater, 1500);
            }
        }
    };

    private NotificationCompat.Builder buildNotification(String title, int progress) {
        notificationBuilder.setContentTitle( title);

        // A negative progress updates only the title and keeps the previous text and bar.
        if (progress >= 0) {
            LogUtil.log(logTag + "---getNotification--progress:" + progress);
            notificationBuilder.setContentText(progress + "%");
            notificationBuilder.setProgress(100, progress, false);
        }
        return notificationBuilder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service ends only after the download, so a failure notice is kept for the user.
        if (notificationManager != null && downloadState != 1) {
            notificationManager.cancel(notificationId);
        }
    }
}
