/*
 * Listener base that throttles progress and moves it to the main thread. update stores the latest
 * counts and posts a message at most once per interval, and always on completion. A main-looper
 * handler then passes the stored counts, which are the latest ones at the moment the message is
 * handled, to onProgress.
 */
package com.dorravex.OAConnect.Task.okhttphelper.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class UiProgressListener implements ProgressListener {
	private static final int MSG_UPDATE = 0x123;
	private static final long DEFAULT_INTERVAL_MS = 600;
	/**
	 * The handler holds the listener only weakly, so a pending message does not keep it alive;
	 * once the listener is collected, its messages are dropped.
	 */
	private final ProgressHandler handler = new ProgressHandler(this);
	private long lastTimeMillis;
	private long intervalMillis;
    private long currentBytes;
    private long totalBytes;
	private boolean first = true;
	
	@Override
	public final void update(long currentBytesCount, long totalBytesCount) {
		// The first call only starts the timer and is not forwarded to onProgress, unless it is
		// already complete.
		if (first && currentBytesCount != totalBytesCount) {
			first = false;
			lastTimeMillis = System.currentTimeMillis();
			intervalMillis = getIntervalMillis();
		} else if (currentBytesCount == totalBytesCount) {
			currentBytes = currentBytesCount;
			totalBytes = totalBytesCount;
			handler.sendEmptyMessage(MSG_UPDATE);
		} else {
			long crrTimeMillis = System.currentTimeMillis();
			// With the default 600 ms, calls at 0, 300 and 700 ms carrying 100, 400 and 700 of
			// 1000 bytes forward only 700; 1000 of 1000 is forwarded whenever it arrives.
			if ((crrTimeMillis - lastTimeMillis) >= intervalMillis) {
				lastTimeMillis = crrTimeMillis;
				currentBytes = currentBytesCount;
				totalBytes = totalBytesCount;
				handler.sendEmptyMessage(MSG_UPDATE);
			}
		}
		
	}
	protected long getIntervalMillis() {
		return DEFAULT_INTERVAL_MS;
	}
	protected abstract void onProgress(long currentBytes, long totalBytes);
	private static class ProgressHandler extends Handler {
		private WeakReference<UiProgressListener> listenerRef;
		private ProgressHandler(UiProgressListener listener) {
		    super(Looper.getMainLooper());
		    this.listenerRef = new WeakReference<UiProgressListener>(listener);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE) {
				UiProgressListener listener = listenerRef.get();
				if (listener != null) {
					listener.onProgress(listener.currentBytes, listener.totalBytes);
				}
			}
		}
	}
}
