/*
 * Wraps Android's system DownloadManager. startDownload queues a URL into AppConstants.downloadDir
 * and returns the download id, and the other methods use that id to read the status, local URI or
 * content Uri. The single instance fetches the service once from GlobalApplication.globalContext,
 * so that context must be set before the first getInstance call.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LogUtil;

import java.io.File;

/**
 * 通用下载管理器（使用系统 DownloadManager）
 */
public class FileDownloader {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile FileDownloader instance;
    private DownloadManager downloadManager;

    private FileDownloader() {
        downloadManager = (DownloadManager) GlobalApplication.globalContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Checks once without the lock and again inside it, so two threads racing on the first call
     * still create only one instance.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * 开始下载
     * @param url 下载地址
     * @param title 通知标题
     * @param description 通知描述
     * @param fileName 本地保存文件名
     * @return downloadId 下载ID，可用来查询状态
     */
    public long startDownload(String url, String title, String description, String fileName) {
        LogUtil.info("FileDownloadManager---startDownload---url:" + url);
        DownloadManager.Request request = createRequest(url, title, description, fileName);
        // enqueue hands the request to the system service and returns at once; the id it gives
        // back is the key for getStatus, getLocalUri and getDownloadedUri.
        return downloadManager.enqueue(request);
    }

    /**
     * 创建下载请求
     */
    private DownloadManager.Request createRequest(String url, String title, String description, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The target is downloadDir plus fileName as given, so two downloads with the same
        // fileName aim at the same path.
        request.setDestinationUri(Uri.fromFile(new File(AppConstants.downloadDir, fileName)));
        request.setVisibleInDownloadsUi(true);
        LogUtil.info("FileDownloadManager----createRequest---title:" + title + "---description:" + description);
        // TextUtils.isEmpty is true for null as well as "", and either case falls back to the
        // app's string resources, here and for the description.
        if (TextUtils.isEmpty(title)) {
            request.setTitle(GlobalApplication.globalContext.getString(R.string.download_title));
        } else {
            request.setTitle(title);
        }
        if (TextUtils.isEmpty(description)) {
            request.setDescription(GlobalApplication.globalContext.getString(R.string.download_file_description));
        } else {
            request.setDescription(description);
        }
        return request;
    }

    /**
     * 获取下载状态
     * @param downloadId 下载ID
     * @return 下载状态，如 DownloadManager.STATUS_SUCCESSFUL；查不到时为 -1
     */
    public int getStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                // The finally block closes the cursor even when the value is returned from inside
                // try.
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * 获取下载文件本地路径
     * @param downloadId 下载ID
     * @return 本地文件 Uri 字符串；查不到时为 null
     */
    public String getLocalUri(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Same pattern as getStatus: read the first row, and close the cursor in
                    // finally.
                    return cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取下载完成后的 Uri
     */
    public Uri getDownloadedUri(long downloadId) {
        // Asks the system service directly instead of reading a query cursor.
        return downloadManager.getUriForDownloadedFile(downloadId);
    }

    /**
     * 返回系统 DownloadManager
     */
    public DownloadManager getDownloadManager() {
        return downloadManager;
    }
}
