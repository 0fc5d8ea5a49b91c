/*
 * Holds a 5000 ms timeout and a maximum of 10 threads.
 */
package com.dorravex.OAConnect.Manager.threadpool.constant;

public class ThreadPoolConstants {

	/**
	 * 线程池相关参数
	 */
	public static final long TIMEOUT_MS = 5000L;
	public static final int MAX_THREADS = 10;
}
