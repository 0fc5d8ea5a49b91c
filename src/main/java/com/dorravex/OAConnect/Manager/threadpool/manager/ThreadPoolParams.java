package com.dorravex.OAConnect.Manager.threadpool.manager;

import com.dorravex.OAConnect.Manager.threadpool.constant.ThreadPoolConstants;
import com.dorravex.OAConnect.Manager.threadpool.constant.ThreadPoolTypeEnum;

/**
 * The number of threads of the pool kept for each ThreadPoolTypeEnum value. The queue and
 * reconnection pools run one task at a time, in order.
 */
public enum ThreadPoolParams {
	WORK(ThreadPoolTypeEnum.THREAD_TYPE_WORK, ThreadPoolConstants.MAX_THREADS),
	SIMPLE_HTTP(ThreadPoolTypeEnum.THREAD_TYPE_SIMPLE_HTTP, ThreadPoolConstants.MAX_THREADS),
	FILE_HTTP(ThreadPoolTypeEnum.THREAD_TYPE_FILE_HTTP, ThreadPoolConstants.MAX_THREADS),
	OTHERS(ThreadPoolTypeEnum.THREAD_TYPE_OTHERS, ThreadPoolConstants.MAX_THREADS),
	QUEUE(ThreadPoolTypeEnum.THREAD_TYPE_QUEUE, 1),
	RECONNECTION(ThreadPoolTypeEnum.THREAD_TYPE_RECONNECTION, 1);

	private final ThreadPoolTypeEnum type;
	final int threads;

	ThreadPoolParams(ThreadPoolTypeEnum type, int threads) {
		this.type = type;
		this.threads = threads;
	}

	/**
	 * The params of a pool type value; an unknown value gets the work pool's.
	 */
	public static ThreadPoolParams getInstance(int poolType) {
		for (ThreadPoolParams params : values()) {
			if (params.type.getValue() == poolType) {
				return params;
			}
		}
		return WORK;
	}
}
