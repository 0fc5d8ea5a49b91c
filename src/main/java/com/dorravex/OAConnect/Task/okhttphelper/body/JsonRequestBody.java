/*
 * Wraps a JSON string as an OkHttp request body typed application/json with UTF-8; the string is
 * sent exactly as given and is not parsed or validated.
 */
package com.dorravex.OAConnect.Task.okhttphelper.body;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonRequestBody implements RequestBodyProvider {
	private final MediaType mediaType;
	private String json;
	
	public JsonRequestBody(String json) {
		mediaType = MediaType.parse("application/json; charset=utf-8");
		this.json = json;
	}

	@Override
	public RequestBody build() {
		return RequestBody.create(mediaType, json);
	}

}
