/*
 * Interceptor that lets the request proceed, then swaps in a ProgressResponseBody, so the listener
 * hears about bytes as the caller reads the body rather than when the headers arrive.
 */
package com.dorravex.OAConnect.Task.okhttphelper.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

class ProgressInterceptor implements Interceptor {

	private ProgressListener listener;
	
	public ProgressInterceptor(ProgressListener listener) {
		this.listener = listener;
	}
	
	@Override
	public Response intercept(Chain chain) throws IOException {
		Response originalResponse = chain.proceed(chain.request());
		ProgressResponseBody progressResponseBody = new ProgressResponseBody(originalResponse.body(), listener);
		return originalResponse.newBuilder().body(progressResponseBody).build();
	}
}
