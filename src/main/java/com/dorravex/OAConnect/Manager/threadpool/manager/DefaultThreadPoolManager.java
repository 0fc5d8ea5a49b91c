/*
 * Keeps one TaskThreadPool per integer pool type, made on first use from
 * ThreadPoolParams.getInstance for that type. execute looks up the task's pool by getPoolType and
 * hands the task over. remove asks that same pool to drop the task, and shutdownAll stops every
 * pool and empties the map.
 */
package com.dorravex.OAConnect.Manager.threadpool.manager;

import android.annotation.SuppressLint;

import com.dorravex.OAConnect.Manager.threadpool.api.ThreadPoolManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title: DefaultThreadPoolManager <br/>
 * Description: 默认的任务管理器实现类<br/>
 * 
 */
public class DefaultThreadPoolManager implements ThreadPoolManager {

    /**
     * Suppresses the lint hint to use SparseArray for Integer keys; keys come from
     * task.getPoolType().
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, TaskThreadPool> pools = new HashMap<Integer, TaskThreadPool>();

    @Override
    public void execute(ThreadPoolTask task) {
        if (task != null) {
            TaskThreadPool pool = null;

            // Lookup and insert share one lock, so two first calls for the same type create only
            // one pool; the task is handed over after the lock is released.
            synchronized (this.pools) {
                pool = this.pools.get(Integer.valueOf(task.getPoolType()));

                if (pool == null) {
                    //threadType : 0  THREAD_TYPE_WORK          默认做事的线程池
                    //threadType : 1  THREAD_TYPE_SIMPLE_HTTP    http 连接的线程池
                    //threadType : 2  THREAD_TYPE_FILE_HTTP      下载或者上传文件的线程池
                    //threadType : 3  THREAD_TYPE_OTHERS         其他的线程池
                    //threadType : 4  THREAD_TYPE_QUEUE          队列方式的线程池
                    //threadType : 5  THREAD_TYPE_RECONNECTION   service重连使用的
                    pool = new TaskThreadPool(ThreadPoolParams.getInstance(task.getPoolType()));
                    this.pools.put(Integer.valueOf(task.getPoolType()), pool);
                }
            }

            pool.execute(task);
        }
    }

    @Override
    public TaskThreadPool getPool(int threadPoolType) {
        TaskThreadPool pool = null;
        synchronized (this.pools) {
            pool = this.pools.get(Integer.valueOf(threadPoolType));
            if (pool == null) {
                pool = new TaskThreadPool(ThreadPoolParams.getInstance(threadPoolType));
            }
        }
        return pool;
    }


    @Override
    public boolean remove(ThreadPoolTask task) {
        TaskThreadPool pool = this.pools.get(Integer.valueOf(task.getPoolType()));
        if (pool != null)
            return pool.remove(task);
        return false;
    }

    @Override
    public void shutdownAll() {
        if (pools != null) {
            // Each pool is stopped with shutdownNow and the map is cleared afterwards, so a later
            // execute builds fresh pools.
            for (Integer type : pools.keySet()) {
                TaskThreadPool pool = this.pools.get(type);
                if (pool != null) {
                    pool.shutdownNow();
                }
            }
            pools.clear();
        }
    }
}
