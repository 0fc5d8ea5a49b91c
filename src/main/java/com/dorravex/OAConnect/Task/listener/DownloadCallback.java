package com.dorravex.OAConnect.Task.listener;

import com.dorravex.OAConnect.Task.download.DownloadTask;

import java.io.File;

/**
 * 下载回调接口
 *
 */
public interface DownloadCallback {

    /**
     * 下载成功回调方法
     *
     * @param downloadTask 下载任务
     * @param file 下载的文件对象
     */
    void onDownloadSucc(DownloadTask downloadTask, File file);

    /**
     * 下载失败回调方法
     *
     * @param downloadTask 下载任务
     * @param error 错误码
     * @param msg 错误信息
     */
    void onDownloadFailed(DownloadTask downloadTask, int error, String msg);

}
