package com.dorravex.OAConnect.Manager.threadpool.manager;

import com.dorravex.OAConnect.Manager.threadpool.constant.ThreadPoolConstants;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pool of one ThreadPoolTypeEnum value: up to the params' threads run tasks, the others wait
 * in order; idle threads end after ThreadPoolConstants.TIMEOUT_MS. Threads are named after the
 * params, e.g. WORK-1.
 */
public class TaskThreadPool extends ThreadPoolExecutor {

	public TaskThreadPool(final ThreadPoolParams params) {
		super(params.threads, params.threads,
				ThreadPoolConstants.TIMEOUT_MS, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					private final AtomicInteger count = new AtomicInteger();

					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, params.name() + "-" + count.incrementAndGet());
						thread.setDaemon(true);
						return thread;
					}
				});
		allowCoreThreadTimeOut(true);
	}
}
