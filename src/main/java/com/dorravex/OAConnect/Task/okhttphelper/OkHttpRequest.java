/*
 * Wraps one OkHttp request. The nested builder collects a query-string URL, headers, an optional
 * body provider and progress listeners, and the private constructor picks POST when a body
 * provider is given and GET otherwise. Each execute or enqueue call builds a fresh Request in
 * buildRequest and a client in buildClient, then stores the resulting Call so cancel can abort it.
 * The blocking methods throw NetworkErrorException on unsuccessful status and return a stream, a
 * string or a converted object. Conversion to other types depends on a factory set globally
 * through setConverterFactory.
 */
package com.dorravex.OAConnect.Task.okhttphelper;

import android.accounts.NetworkErrorException;

import com.dorravex.OAConnect.Task.okhttphelper.body.RequestBodyProvider;
import com.dorravex.OAConnect.Task.okhttphelper.callback.Callback;
import com.dorravex.OAConnect.Task.okhttphelper.progress.ProgressHelper;
import com.dorravex.OAConnect.Task.okhttphelper.progress.ProgressListener;
import com.dorravex.OAConnect.Util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 包装 okhttp 请求
 */
public class OkHttpRequest {

    /**
     * Already carries the query parameters the builder appended.
     */
    private String url;
    private ProgressListener requestListener;
    private ProgressListener responseListener;
    private RequestBodyProvider params;
    private Headers headers;
    private OkHttpClient okHttpClient;

    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;

    /**
     * Stays GET unless the constructor sees a body provider.
     */
    private int method = METHOD_GET;

    /**
     * Holds only the most recently created Call; each execute or enqueue overwrites it, so cancel
     * reaches only the latest one.
     */
    private Call call;

    /**
     * Sets the static factory that every ResponseParser reads, including the ones TypeCallback
     * creates. It must be set before executeAs with a non-String class, or before a TypeCallback
     * parses a response, otherwise parsing throws NullPointerException.
     */
    public static void setConverterFactory(Converter.ConverterFactory converterFactory) {
        ResponseParser.setConverterFactory(converterFactory);
    }

    private OkHttpRequest(String url, Headers headers, RequestBodyProvider params,
                          ProgressListener requestListener, ProgressListener responseListener) {
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.requestListener = requestListener;
        this.responseListener = responseListener;

        // Any non-null provider switches to POST; query parameters in the URL are sent either way.
        if (params != null) method = METHOD_POST;
    }

    /**
     * 以阻塞方式执行请求
     *
     * @return 响应消息体的 InputStream，由调用方负责关闭
     */
    public InputStream executeForStream() throws Exception {
        // Execute call
        Response response = executeCall();
        // Status outside 200–299: the response is closed to release the connection, then the
        // failure is thrown with the response description.
        if (!response.isSuccessful()) {
            response.close();
            throw new NetworkErrorException(response.toString());
        }

        // The body is left open here; closing the returned stream is what releases the connection.
        ResponseBody responseBody = response.body();
        return responseBody.byteStream();
    }

    /**
     * 以阻塞方式执行请求
     *
     * @return 字符串的响应消息体
     */
    public String executeForString() throws Exception {
        // Execute call
        Response response = executeCall();
        if (!response.isSuccessful()) {
            response.close();
            throw new NetworkErrorException(response.toString());
        }

        ResponseBody responseBody = response.body();
        try {
            // Reads the whole body into memory; the finally block closes the body even if decoding
            // throws.
            return responseBody.string();
        } finally {
            responseBody.close();
        }
    }

    /**
     * 以阻塞方式执行请求
     *
     * @param tClass 目标类型
     * @param <T>    指定的类型T
     * @return 指定类型的 modelList
     */
    public <T> T executeAs(Class<T> tClass) throws Exception {
        // Execute call
        Response response = executeCall();
        if (!response.isSuccessful()) {
            response.close();
            throw new NetworkErrorException(response.toString());
        }

        ResponseBody responseBody = response.body();
        try {
            ResponseParser<T> parser = new ResponseParser<>();
            // String targets skip the converter factory, so plain text works even when no factory
            // has been set.
            if (tClass == String.class) {
                return (T) responseBody.string();
            }
            return parser.parseResponse(responseBody);
        } finally {
            responseBody.close();
        }
    }
    /**
     * Read only by enqueue, so a change after enqueue does not reach that callback.
     */
    private ThreadMode threadMode = ThreadMode.MAIN;

    public OkHttpRequest setThreadMode(ThreadMode threadMode) {
        this.threadMode = threadMode;
        return this;
    }

    public <T> void enqueue(Callback<T> callback) {
        // The callback gets the mode before the call starts, so deliverResult and deliverError
        // already know which thread to use.
        callback.setThreadMode(threadMode);
        enqueueCall(callback);
    }

    private Response executeCall() throws IOException {
        Request request = buildRequest();
        okHttpClient = buildClient();
        call = okHttpClient.newCall(request);
        return call.execute();
    }

    private void enqueueCall(Callback callback) {
        Request request = buildRequest();
        okHttpClient = buildClient();
        call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }

    /**
     * GET never reads params. POST builds a new body from the provider on every call and wraps it
     * for upload progress when a request listener is set.
     */
    private Request buildRequest() {
        Request request;
        switch (method) {
            case METHOD_GET:
                request = headers == null ? new Request.Builder().url(url).build() :
                        new Request.Builder().url(url).headers(headers).build();
                break;
            case METHOD_POST:
                RequestBody requestBody = params.build();
                if (requestListener != null) {
                    requestBody = ProgressHelper.wrapRequestBody(requestBody, requestListener);
                }
                request = headers == null ?
                        new Request.Builder().url(url).post(requestBody).build() :
                        new Request.Builder().url(url).headers(headers).post(requestBody).build();
                break;
            default:
                throw new IllegalStateException("The requestMethod only can be METHOD_GET or METHOD_POST.");
        }
        return request;
    }

    /**
     * Without a response listener, the shared client is used as is. Otherwise a derived client is
     * built with newBuilder, which shares the original's connection pool and dispatcher. A network
     * interceptor is added so progress follows the bytes actually read from the network.
     */
    private OkHttpClient buildClient() {
        OkHttpClient client;
        if (responseListener == null) {
            client = OkHttpClientHolder.getClient();
        } else {
            OkHttpClient oldClient = OkHttpClientHolder.getClient();
            Interceptor networkInterceptor = ProgressHelper.createInterceptor(responseListener);
            client = oldClient
                    .newBuilder()
                    .addNetworkInterceptor(networkInterceptor)
                    .build();
        }
        return client;
    }

    /**
     * 取消正在进行的请求
     */
    public void cancel() {
        // Does nothing before the first execute or enqueue.
        if (call != null) {
            call.cancel();
        }
    }

    public static class OkRequestBuilder {

        private String url;
        private ProgressListener requestListener;
        private ProgressListener responseListener;
        private RequestBodyProvider params;
        private Headers headers;
        private Headers.Builder headersBuilder;
        /**
         * setUrl adds "?" and each addParam adds "key=value&", so the last character is always a
         * separator that build strips. Keys and values are appended exactly as given, without URL
         * encoding.
         */
        private StringBuilder urlBuilder = new StringBuilder();

        public OkRequestBuilder setUrl(String url) {
            urlBuilder.append(url);
            urlBuilder.append("?");
            return this;
        }

        public OkRequestBuilder addParam(String key, String value) {
            urlBuilder.append(key).append("=").append(value).append("&");
            return this;
        }

        /**
         * Append a header line string.
         */
        public OkRequestBuilder addHeaderLine(String headerLine) {
            // Created on first use; while no header is added, headers stays null and the request
            // is built without headers().
            if (headersBuilder == null) {
                headersBuilder = new Headers.Builder();
            }
            headersBuilder.add(headerLine);
            return this;
        }

        /**
         * Add a header with the specific name and value.
         */
        public OkRequestBuilder addHeader(String name, String value) {
            if (headersBuilder == null) {
                headersBuilder = new Headers.Builder();
            }
            headersBuilder.add(name, value);
            return this;
        }

        public OkRequestBuilder setParams(RequestBodyProvider params) {
            this.params = params;
            return this;
        }

        public OkRequestBuilder setRequestListener(ProgressListener requestListener) {
            this.requestListener = requestListener;
            return this;
        }

        public OkRequestBuilder setResponseListener(ProgressListener responseListener) {
            this.responseListener = responseListener;
            return this;
        }

        public OkHttpRequest build() {
            url = urlBuilder.deleteCharAt(urlBuilder.length() - 1).toString();
            LogUtil.log("OkHttpRequest-url;" + url);
            if (headersBuilder != null) headers = headersBuilder.build();
            return new OkHttpRequest(this.url, this.headers, this.params,
                    this.requestListener, this.responseListener);
        }

    }

}
