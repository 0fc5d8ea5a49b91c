/*
 * Gives access to the shared DefaultThreadPoolManager held in InstanceCache, so every caller
 * routes tasks through one pool map, and to a lazily created cached thread pool that is separate
 * from those managed pools.
 */
package com.dorravex.OAConnect.Manager.threadpool;

import com.dorravex.OAConnect.Manager.threadpool.api.ThreadPoolManager;
import com.dorravex.OAConnect.Manager.threadpool.manager.DefaultThreadPoolManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolHelper {

	private static ExecutorService executor = null;

	public static ThreadPoolManager getTaskManager() {
		return InstanceCache.getInstance(DefaultThreadPoolManager.class);
	}

	/**
	 * 获取线程池实例
	 */
	public static ExecutorService getExecutor() {
		initExecutor();
		return executor;
	}

	private static void initExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
	}
}
