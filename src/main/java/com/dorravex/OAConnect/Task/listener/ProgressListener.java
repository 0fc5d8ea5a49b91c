/*
 * Callback reporting transferred and total byte counts for a download task.
 */
package com.dorravex.OAConnect.Task.listener;

import com.dorravex.OAConnect.Task.download.DownloadTask;

/**
 * 进度回调接口
 */
public interface ProgressListener {
    void onProgress(DownloadTask task, long progress, long length);
}
