package com.dorravex.OAConnect.Util;

import com.dorravex.OAConnect.Model.circle.FormFile;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls for uploads and plain GETs; call them off the main thread. Each returns the
 * response body, or null when the request failed or the status was not 2xx.
 */
public class HttpUtil {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public static boolean isNetworkAvailable() {
        return NetworkUtil.getInstance().isNetworkAvailable();
    }

    public static byte[] get(String url) {
        return execute(new Request.Builder().url(url)
                .header("User-Agent", StringUtils.getUserAgent()).get().build());
    }

    /** Uploads one file as multipart part "file", with the text params as further parts. */
    public static byte[] post(String url, Map<String, String> params, File file) {
        MultipartBody.Builder body = multipart(params);
        body.addFormDataPart("file", file.getName(), RequestBody.create(mediaType(file.getName()), file));
        return postBody(url, body.build());
    }

    /** Uploads the files, each under its own part name. */
    public static byte[] post(String url, Map<String, String> params, FormFile[] files) {
        MultipartBody.Builder body = multipart(params);
        for (FormFile formFile : files) {
            File file = formFile.getFile();
            String type = formFile.getContentType();
            MediaType mediaType = type == null ? mediaType(file.getName())
                    : type.contains("/") ? MediaType.parse(type) : mediaType("x." + type);
            body.addFormDataPart(formFile.getParameterName(), file.getName(), RequestBody.create(mediaType, file));
        }
        return postBody(url, body.build());
    }

    private static MultipartBody.Builder multipart(Map<String, String> params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        return body;
    }

    private static MediaType mediaType(String fileName) {
        String ext = FileUtil2.getFileExtension(fileName).toLowerCase();
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null && (ext.equals("jpg") || ext.equals("jpeg"))) {
            type = "image/jpeg";
        }
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }

    private static byte[] postBody(String url, RequestBody body) {
        return execute(new Request.Builder().url(url)
                .header("User-Agent", StringUtils.getUserAgent()).post(body).build());
    }

    private static byte[] execute(Request request) {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                LogUtil.error("HttpUtil " + request.url() + ": HTTP " + response.code());
                return null;
            }
            return response.body().bytes();
        } catch (IOException e) {
            LogUtil.error("HttpUtil " + request.url() + ": " + e);
            return null;
        }
    }
}
