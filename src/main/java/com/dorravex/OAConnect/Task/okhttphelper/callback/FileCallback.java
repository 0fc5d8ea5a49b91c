/*
 * Copies a successful response body into destFile and reports the file's absolute path through
 * onFileSaved. It extends the raw Callback, so the path travels as an Object through deliverResult
 * and is cast back to String in onSuccess.
 */
package com.dorravex.OAConnect.Task.okhttphelper.callback;

import android.accounts.NetworkErrorException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * FileCallback，封装okhttp3.新增下载文件回掉
 *
 * @see Callback
 */
public abstract class FileCallback extends Callback {

    private File destFile;

    /**
     * The file is not checked here; a null destination only fails once a response arrives.
     */
    public FileCallback(File destFile) {
        this.destFile = destFile;
    }

    @Override
    public void onSuccess(Object o) {
        onFileSaved((String) o);
    }

    /**
     * 文件保存回调方法
     *
     * @param filePath 文件保存路径
     */
    public abstract void onFileSaved(String filePath);

    @Override
    public void onFailure(Call call, final IOException e) {
        deliverError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // This throws on the OkHttp thread instead of going through deliverError, so onError is
        // not called for a null destination.
        if (destFile == null) throw new NullPointerException("The dest file cannot be null.");
        // 检查响应状态
        if (!response.isSuccessful()) {
            response.body().close();
            deliverError(new NetworkErrorException(response.toString()));
        } else {
            ResponseBody responseBody = response.body();
            InputStream input = null;
            FileOutputStream fos = null;
            // Copies in 2048-byte chunks; FileOutputStream truncates any existing file first.
            byte[] buffers = new byte[2048];
            int len;
            try {
                input = responseBody.byteStream();
                fos = new FileOutputStream(destFile);
                while ((len = input.read(buffers)) != -1) {
                    fos.write(buffers, 0, len);
                }
                fos.flush();
                // The path is reported only after every chunk has been written and flushed.
                deliverResult(destFile.getAbsolutePath());
            } catch (IOException e) {
                // A failure partway through the copy goes to onError, and the file can be left
                // partly written.
                deliverError(e);
            } finally {
                // Close failures are only printed; they do not change the outcome already
                // delivered.
                responseBody.close();
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
