package com.dorravex.OAConnect.Task.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorravex.OAConnect.Task.listener.DownloadCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs file downloads (DownloadTask) on the executor of its DownloadConfiguration and saves each
 * file under the configuration's cache folder. Callbacks come on the main thread. A task id that
 * is already downloading is not started twice.
 */
public class DownloadManager2 {

    private static DownloadManager2 instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, DownloadTask> running = new HashMap<>();
    private DownloadConfiguration configuration;

    private DownloadManager2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager2(context);
        }
        return instance;
    }

    /** Sets the configuration used by the downloads started from now on. */
    public synchronized void init(DownloadConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Downloads url to fileName in the cache folder; callback gets the file or the error.
     */
    public synchronized void download(final String taskId, String fileName, String url, final DownloadCallback callback) {
        if (configuration == null) {
            configuration = new DownloadConfiguration.Builder(context).build();
        }
        if (running.containsKey(taskId)) {
            return;
        }
        File dir = configuration.getCacheDir();
        dir.mkdirs();
        File outFile = new File(dir, fileName);
        DownloadCallback mainThreadCallback = new DownloadCallback() {
            @Override
            public void onDownloadSucc(final DownloadTask downloadTask, final File file) {
                finished(taskId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDownloadSucc(downloadTask, file);
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed(final DownloadTask downloadTask, final int error, final String msg) {
                finished(taskId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDownloadFailed(downloadTask, error, msg);
                        }
                    }
                });
            }
        };
        DownloadTask task = new DownloadTask(new FileDownloadInfo(taskId, url, outFile, mainThreadCallback, null), this);
        running.put(taskId, task);
        configuration.getExecutor().execute(task);
    }

    private synchronized void finished(String taskId) {
        running.remove(taskId);
    }
}
