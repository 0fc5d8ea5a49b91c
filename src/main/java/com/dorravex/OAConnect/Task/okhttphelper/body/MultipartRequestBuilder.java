/*
 * Builds a multipart/form-data body one part at a time. Text fields go in as plain parts, files
 * and byte arrays become named parts typed application/octet-stream, and build assembles every
 * part added so far.
 */
package com.dorravex.OAConnect.Task.okhttphelper.body;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartRequestBuilder implements RequestBodyProvider {
	private final MediaType mediaType;
	private MultipartBody.Builder builder;
	
	public MultipartRequestBuilder() {
		mediaType = MediaType.parse("application/octet-stream;charset=utf-8");
		builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
	}
	
	public void addField(String name, String value) {
		builder.addFormDataPart(name, value);
	}
	
	/**
	 * The part's file name is the file's own name, and its bytes are read from disk when the body
	 * is written, not when the part is added.
	 */
	public void addFile(String name, File file) {
		String filename = file.getName();
		RequestBody body = RequestBody.create(mediaType, file);
		builder.addFormDataPart(name, filename, body);
	}
	
	public void addBytes(String name, String filename, byte[] bytes) {
		RequestBody body = RequestBody.create(mediaType, bytes);
		builder.addFormDataPart(name, filename, body);
	}
	
	@Override
	public RequestBody build() {
		return builder.build();
	}

}
