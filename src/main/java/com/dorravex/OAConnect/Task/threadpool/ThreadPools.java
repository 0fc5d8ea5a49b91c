/*
 * Creates fixed-size executors whose threads get a chosen priority and sequential names through a
 * custom factory.
 */
package com.dorravex.OAConnect.Task.threadpool;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池创建器
 */

public class ThreadPools {

    /**
     * Core and maximum are both poolSize, and the deque is unbounded, so at most poolSize threads
     * run and extra tasks wait instead of being rejected. The 30 ms keep-alive only affects
     * threads above the core size, which never exist here. priority must lie between
     * Thread.MIN_PRIORITY and MAX_PRIORITY, or setPriority throws when the first thread is
     * created.
     */
    public static ExecutorService newPool(int poolSize, int priority) {
        BlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
        ThreadFactory factory = newThreadFactory(priority);
        //在使用ThreadPoolExecutor这个构造方法时，换成自己的BlockingQueue(阻塞队列)
        return new ThreadPoolExecutor(poolSize, poolSize,
                30, TimeUnit.MILLISECONDS,
                queue, factory);
    }

    private static PriorityThreadFactory newThreadFactory(int priority){
        return new PriorityThreadFactory(priority);
    }

    private static class PriorityThreadFactory implements ThreadFactory {
        /**
         * Static, so each factory gets a distinct prefix: the first pool names threads
         * "1-thread-1", "1-thread-2", and the second pool "2-thread-1".
         */
        private final static AtomicInteger poolNumber = new AtomicInteger(1);
        private ThreadGroup group;
        private AtomicInteger threadNumber = new AtomicInteger(1);
        private String namePrefix;
        private int priority;
        public PriorityThreadFactory(int priority) {
            this.priority = priority;
            // The thread group is taken from whichever thread creates the pool.
            group = Thread.currentThread().getThreadGroup();
            namePrefix = poolNumber.getAndIncrement() + "-thread-";
        }
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(group, r, namePrefix + threadNumber.getAndIncrement());
            thread.setPriority(priority);
            // New threads inherit daemon status from their creator; this forces them to
            // non-daemon.
            if (thread.isDaemon()) thread.setDaemon(false);
            return thread;
        }
    }
}
