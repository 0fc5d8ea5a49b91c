/*
 * Describes one download: the task id, source URL, output file, and the two callbacks for
 * completion and progress. DownloadTask reads the callbacks once in its constructor but reads the
 * URL and output file only when run() starts, so setters on those two still take effect until
 * then. The task id and URL together form the request tag.
 */
package com.dorravex.OAConnect.Task.download;

import com.dorravex.OAConnect.Task.listener.DownloadCallback;
import com.dorravex.OAConnect.Task.listener.ProgressListener;

import java.io.File;

public class FileDownloadInfo {
    private String taskId;

    private String url;

    private File outFile;


    private DownloadCallback downloadListener;

    private ProgressListener progressListener;

    /**
     * Nothing is checked here; DownloadTask checks only the two listeners for null before calling
     * them.
     */
    public FileDownloadInfo(String id, String url, File outFile, DownloadCallback onDownloadingListener, ProgressListener onDownloadProgressListener) {
        this.taskId = id;
        this.url = url;
        this.outFile = outFile;
        this.downloadListener = onDownloadingListener;
        this.progressListener = onDownloadProgressListener;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String id) {
        this.taskId = id;
    }

    public DownloadCallback getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadCallback onDownloadingListener) {
        this.downloadListener = onDownloadingListener;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener onDownloadProgressListener) {
        this.progressListener = onDownloadProgressListener;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }
}
