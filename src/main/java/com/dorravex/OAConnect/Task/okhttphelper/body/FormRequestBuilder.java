/*
 * Collects name/value pairs in an OkHttp FormBody.Builder and, when build is called, turns them
 * into a URL-encoded form body.
 */
package com.dorravex.OAConnect.Task.okhttphelper.body;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class FormRequestBuilder implements RequestBodyProvider {
	private FormBody.Builder builder;
	
	public  FormRequestBuilder() {
		builder = new FormBody.Builder();
	}
	
	public void addField(String name, String value) {
		builder.add(name, value);
	}

	@Override
	public RequestBody build() {
		return builder.build();
	}
}
