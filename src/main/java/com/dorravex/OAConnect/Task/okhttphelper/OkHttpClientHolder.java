package com.dorravex.OAConnect.Task.okhttphelper;

import okhttp3.OkHttpClient;

/**
 * OkHttpClient 静态 Holder ， 应用程序中共享一个OkHttpClient
 *
 */
public class OkHttpClientHolder {

    /**
     * One client is shared so that all requests use the same connection pool and dispatcher.
     */
    private static OkHttpClient client = new OkHttpClient();

    /**
     * This constructor throws so that even reflective construction fails.
     */
    private OkHttpClientHolder() {
        throw new UnsupportedOperationException("OkHttpClientHolder cannot be initialized.");
    }

    /**
     * 获取 OkHttpClient 静态单例
     *
     * @return OkHttpClient 对象
     */
    public static OkHttpClient getClient() {
        return client;
    }

}
