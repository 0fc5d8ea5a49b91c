/*
 * Callback that receives the running byte count and the total length of a transfer.
 */
package com.dorravex.OAConnect.Task.okhttphelper.progress;

public interface ProgressListener {
	void update(long currentBytes, long totalBytes);
}
