/*
 * Response body decorator for download progress. Content type and length come from the wrapped
 * body. The first source call wraps the underlying source in a counting source, so every read
 * reports the running total to the listener.
 */
package com.dorravex.OAConnect.Task.okhttphelper.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class ProgressResponseBody extends ResponseBody {
	 private final ResponseBody responseBody;
	 private final ProgressListener listener;
	 private BufferedSource bufferedSource;
	 
	 public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
	     this.responseBody = responseBody;
	     this.listener = listener;
	 }

	@Override
	public MediaType contentType() {
		return responseBody.contentType();
	}

	@Override
	public long contentLength() {
		return responseBody.contentLength();
	}
	
	@Override
	public BufferedSource source() {
		// The counting source is built once and reused, so repeated source calls share one stream
		// and one byte count.
		if (bufferedSource == null) {
			bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
		}
		return bufferedSource;
	}
	
	private Source wrapSource(Source source) {
		return new ForwardingSource(source) {
			long bytesRead = 0;
			long totalLength = 0;
			
			@Override
			public long read(Buffer sink, long byteCount) throws IOException {	
				long nextReadBytesCount = super.read(sink, byteCount);
				// At end of stream read returns -1, which adds nothing, so that last read repeats
				// the full count, e.g. update(10000, 10000) twice for a 10000-byte body.
				bytesRead += (nextReadBytesCount != -1 ? nextReadBytesCount : 0);
				if (totalLength == 0) {
					totalLength = contentLength();
				}
				listener.update(bytesRead, totalLength);
				return nextReadBytesCount;
			}
		};
	}
}
