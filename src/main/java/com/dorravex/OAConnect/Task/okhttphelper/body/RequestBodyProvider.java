/*
 * Common contract for the body builders: each one produces an OkHttp RequestBody.
 */
package com.dorravex.OAConnect.Task.okhttphelper.body;

import okhttp3.RequestBody;

public interface RequestBodyProvider {
	public RequestBody build();
}
