/*
 * Serializable public fields for a video capture and upload. The size and duration limits default
 * to zero and all string fields default to empty.
 */
package com.dorravex.OAConnect.Model.webview;

import java.io.Serializable;

public class VideoModel implements Serializable {

	private static final long serialVersionUID = 160664576705834093L;

	/**
	 * 视频的最大大小
	 */
	public int maxSize = 0;

	/**
	 * 视频的最大时长
	 */
	public int maxTimer = 0;


	public String path = "";

	public String token = "";

	public String fileName = "";

	public String bucket = "";

	public String queueName = "";

}
