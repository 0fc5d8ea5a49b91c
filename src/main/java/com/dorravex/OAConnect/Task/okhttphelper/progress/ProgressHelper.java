/*
 * Entry points for progress reporting: wrap a request body to report upload progress, or create an
 * interceptor that wraps response bodies to report download progress.
 */
package com.dorravex.OAConnect.Task.okhttphelper.progress;

import okhttp3.Interceptor;
import okhttp3.RequestBody;

public class ProgressHelper {
	public static RequestBody wrapRequestBody(RequestBody requestBody, ProgressListener listener) {
		return new ProgressRequestBody(requestBody, listener);
	}
	public static Interceptor createInterceptor(ProgressListener listener) {
		return new ProgressInterceptor(listener);
	}
}
