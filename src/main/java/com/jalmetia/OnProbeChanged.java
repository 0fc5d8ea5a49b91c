/*
 * Callbacks reporting probe connection, found probe names, new raw images and live state.
 */
package com.jalmetia;

public interface OnProbeChanged {
	void onProbeConnect(boolean status);
	void onProbeFind(String probeName);
	void onUSImage(USRawImage rawImage);
	void onUSLive(boolean status);
}
