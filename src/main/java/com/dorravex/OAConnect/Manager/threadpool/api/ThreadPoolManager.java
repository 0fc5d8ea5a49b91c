/*
 * Contract for routing ThreadPoolTask objects to pools chosen by an integer pool type, removing
 * tasks and shutting every pool down.
 */
package com.dorravex.OAConnect.Manager.threadpool.api;

import com.dorravex.OAConnect.Manager.threadpool.manager.TaskThreadPool;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;

public interface ThreadPoolManager {

	void execute(ThreadPoolTask task);

	TaskThreadPool getPool(int threadPoolType);

	boolean remove(ThreadPoolTask task);

	void shutdownAll();
}
