/*
 * Request body decorator for upload progress. Content type and length come from the wrapped body.
 * writeTo sends the wrapped body's bytes through a counting sink, which calls the listener after
 * each chunk reaches the outgoing sink.
 */
package com.dorravex.OAConnect.Task.okhttphelper.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

class ProgressRequestBody extends RequestBody {
	private final RequestBody requestBody;
    private final ProgressListener listener;
    private BufferedSink bufferedSink;
    
    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

	@Override
	public MediaType contentType() {
		return requestBody.contentType();
	}
	
	@Override
	public long contentLength() throws IOException {
		return requestBody.contentLength();
	}
	
	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// The sink given to each writeTo is wrapped anew, so a repeated write (a retry or a
		// body-logging interceptor) goes to its own sink and counts from 0.
		bufferedSink = Okio.buffer(wrapSink(sink));
		
		requestBody.writeTo(bufferedSink);
		// The buffered sink holds bytes until it is flushed, so without this the tail of the body
		// would stay here and would be neither sent nor counted.
		bufferedSink.flush();
	}
	
	private Sink wrapSink(Sink sink) {
		return new ForwardingSink(sink) {
			long bytesWritten = 0;
			long totalLength = 0;
			
			@Override
			public void write(Buffer source, long byteCount) throws IOException {
				super.write(source, byteCount);				
				bytesWritten += byteCount;
				// The total is read on the first write: a 4096-byte body written as 2048 + 2048
				// bytes gives update(2048, 4096), then update(4096, 4096).
				if (totalLength == 0) {
					totalLength = contentLength();
				}
				listener.update(bytesWritten, totalLength);
			}
		};
	}
}
