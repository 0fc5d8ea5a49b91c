// Stand-in for com.zhy okhttputils (callback.Callback): what a request reports back.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Main thread, before the request goes out. */
    public void onBefore(Request request, int id) {
    }

    /** Main thread, after onResponse or onError. */
    public void onAfter(int id) {
    }

    /** Main thread, while the body is read; progress runs from 0 to 1. */
    public void inProgress(float progress, long total, int id) {
    }

    /** OkHttp's thread: whether the response counts as a success. */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    /** OkHttp's thread: turns the response into the result. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(okhttp3.Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
