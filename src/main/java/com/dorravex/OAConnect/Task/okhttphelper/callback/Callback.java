/*
 * Base for asynchronous OkHttp callbacks. Subclasses implement onResponse and onFailure and route
 * each outcome through deliverResult or deliverError. Those methods either post onSuccess or
 * onError to the main looper or call them directly on the OkHttp thread, depending on the thread
 * mode that OkHttpRequest.enqueue sets.
 */
package com.dorravex.OAConnect.Task.okhttphelper.callback;

import android.os.Handler;
import android.os.Looper;

import com.dorravex.OAConnect.Task.okhttphelper.ThreadMode;

/**
 * 请求结果回掉器, 封装okhttp3.自定义异步回掉
 *
 * @param <T> 返回类型 T
 */
public abstract class Callback<T> implements okhttp3.Callback {

    /**
     * MAIN applies when the callback is used without going through OkHttpRequest.enqueue.
     */
    private ThreadMode threadMode = ThreadMode.MAIN;

    /**
     * 处理请求结果并回调
     *
     * @param t 想要的结果
     */
    public abstract void onSuccess(T t);

    /**
     * 处理请求异常并回调
     *
     * @param e 遇到的异常
     */
    public abstract void onError(Exception e);

    public void setThreadMode(ThreadMode threadMode) {
        this.threadMode = threadMode;
    }

    protected void deliverError(final Exception e) {
        switch (threadMode) {
            case MAIN:
                // Posting runs onError later, after onResponse has returned, so whatever is
                // delivered must not depend on the still-open response.
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onError(e);
                    }
                });
                break;
            case BACKGROUND:
                onError(e);
                break;
            default:
                break;
        }
    }

    protected void deliverResult(final T result) {
        switch (threadMode) {
            case MAIN:
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(result);
                    }
                });
                break;
            case BACKGROUND:
                onSuccess(result);
                break;
            default:
                break;
        }
    }


    /**
     * Holder idiom: the main-looper Handler is created on first use, and class initialisation
     * makes that creation thread-safe.
     */
    private static class HandlerHolder {
        private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    }

    protected static Handler getMainHandler() {
        return HandlerHolder.MAIN_HANDLER;
    }

}
