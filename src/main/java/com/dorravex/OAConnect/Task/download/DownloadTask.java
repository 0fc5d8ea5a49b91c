/*
 * Downloads one file over HTTP and writes it to the output file of its FileDownloadInfo, reporting
 * through the callbacks that info carries. run() sends a blocking GET with the user's cookie
 * string and a user-agent header, then copies the body to disk in 1 KB chunks, reporting progress
 * after each chunk. It calls onDownloadSucc once both streams are closed, or onDownloadFailed with
 * HTTP_ERROR for a non-2xx response and IO_ERROR for any IOException. Each task creates its own
 * OkHttpClient and a random request id when constructed.
 */
package com.dorravex.OAConnect.Task.download;

import com.dorravex.OAConnect.Manager.logic.UserCookieManager;
import com.dorravex.OAConnect.Task.listener.DownloadCallback;
import com.dorravex.OAConnect.Task.listener.ProgressListener;
import com.dorravex.OAConnect.Util.RandomStrings;
import com.dorravex.OAConnect.Util.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    private FileDownloadInfo fileInfo;
    private DownloadCallback listener;
    private ProgressListener progressListener;
    private long totalBytes;
    private long downloadedBytes;

    public String getRequestId() {
        return requestId;
    }

    /**
     * Random alphanumeric id made once per task in the constructor; it is separate from the
     * request tag built by buildRequestKey.
     */
    private String requestId = "";
    private boolean syncLoading = false;

    private DownloadManager2 manager;
    private final OkHttpClient httpClient = new OkHttpClient();

    /**
     * The listener references are read from the info here, once, so replacing them on the info
     * afterward does not reach this task; the URL and output file are read later, in run().
     */
    public DownloadTask(FileDownloadInfo fileDownloadInfo, DownloadManager2 downloadManager) {
        this.fileInfo = fileDownloadInfo;
        this.listener = fileDownloadInfo.getDownloadListener();
        this.progressListener = fileDownloadInfo.getProgressListener();
        this.manager = downloadManager;
        this.requestId = RandomStrings.randomAlphanumeric();
    }

    public void setSyncLoading(boolean isSyncLoading) {
        this.syncLoading = isSyncLoading;
    }

    public boolean isSyncLoading() {
        return syncLoading;
    }

    @Override
    public void run() {
        // The tag is the task id followed by the URL's hash code, as built by buildRequestKey.
        Request req = new Request.Builder()
                .url(fileInfo.getUrl())
                .header("cookie", UserCookieManager.getInstance().getCookieString())
                .header("User-Agent", StringUtils.getUserAgent())
                .tag(buildRequestKey(fileInfo))
                .build();
        try {
            Response resp = this.execute(req);
            if (resp.isSuccessful()) {
                ResponseBody body = resp.body();
                // OkHttp reports -1 when the server sends no length, and that -1 is then passed as
                // the total in every progress call.
                long contentLength = body.contentLength();
                InputStream is = body.byteStream();
                FileOutputStream fos = null;
                try {
                    // FileOutputStream with one argument truncates an existing file, so a repeated
                    // download overwrites rather than appends.
                    fos = new FileOutputStream(fileInfo.getOutFile());
                    byte[] buffer = new byte[1024];
                    int size = 0;
                    long currentSize = 0;
                    // With full reads, a 2500-byte body arrives as 1024, 1024 and 452 bytes,
                    // giving progress calls at 1024, 2048 and 2500.
                    while ((size = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, size);
                        currentSize = currentSize + size;
                        this.downloadedBytes = currentSize;
                        this.totalBytes = contentLength;
                        if (progressListener != null) {
                            progressListener.onProgress(this, currentSize, contentLength);
                        }
                    }
                } finally {
                    // Streams are closed here, also when an IOException is thrown mid-copy.
                    try {
                        is.close();
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }
                // Reached only if the whole copy finished and both streams closed without
                // throwing; a read or write failure skips this and goes to the IOException
                // handler.
                if (listener != null) {
                    listener.onDownloadSucc(DownloadTask.this, fileInfo.getOutFile());
                }
            } else {
                // The response is closed before the callback; its toString() still works afterward
                // and gives text with the status code and URL.
                resp.close();
                if (listener != null) {
                    listener.onDownloadFailed(this, DownloadErrorCode.HTTP_ERROR, resp.toString());
                }
            }
        } catch (IOException e) {
            // Covers failures in execute() as well as in opening the file, reading, writing or
            // closing; the message passed on may be null.
            e.printStackTrace();
            if (listener != null) {
                listener.onDownloadFailed(this, DownloadErrorCode.IO_ERROR, e.getMessage());
            }
        }
    }

    private String buildRequestKey(FileDownloadInfo fileDownloadInfo) {
        // String concatenation of the id with the hash, so task id "t1" and a hash of -42 give
        // "t1-42".
        return fileDownloadInfo.getTaskId() + fileDownloadInfo.getUrl().hashCode();
    }

    public FileDownloadInfo getFileInfo() {
        return fileInfo;
    }

    public void release(){

    }

    /**
     * Blocks the calling thread until the response headers arrive, so run() belongs on a
     * background thread; Android refuses network calls on the main thread.
     */
    public Response execute(Request request) throws IOException {
        return this.newCall(request).execute();
    }

    private Call newCall(Request request) {
        return this.httpClient.newCall(request);
    }
}
