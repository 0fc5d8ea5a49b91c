/*
 * A Runnable that carries a pool type and a task name. submit passes it to the shared manager from
 * ThreadPoolHelper, which runs it on the pool for that type, and cancel asks the manager to remove
 * it. run calls the OnRunListener if one is set and otherwise does nothing, unless a subclass
 * overrides it.
 */
package com.dorravex.OAConnect.Manager.threadpool.manager;

import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.constant.ThreadPoolTypeEnum;

/**
 * <p>
 * Title: ThreadPoolTask <br/>
 * Description: 线程池任务<br/>
 *
 */
public class ThreadPoolTask implements Runnable {

    /**
     * 线程池类型
     */
    protected int poolType;

    /**
     * 任务名称(用于标记这个线程池的作用)
     */
    protected String taskName = null;

    public ThreadPoolTask() {
        // Defaults to THREAD_TYPE_WORK, with this.toString() as the name suffix.
        initPoolType(ThreadPoolTypeEnum.THREAD_TYPE_WORK, this.toString());
    }

    public ThreadPoolTask(ThreadPoolTypeEnum threadPoolType) {
        initPoolType(threadPoolType, this.toString());
    }

    public ThreadPoolTask(ThreadPoolTypeEnum threadPoolType, String threadTaskName) {
        initPoolType(threadPoolType, threadTaskName);
    }

    private void initPoolType(ThreadPoolTypeEnum threadPoolType, String threadTaskName) {
        poolType = threadPoolType.getValue();
        // Name example: a given name of "DownloadManager" yields ThreadPoolParams' name() for the
        // type followed by "_DownloadManager"; with a null name only name() is kept.
        String taskName = ThreadPoolParams.getInstance(poolType).name();

        if (threadTaskName != null) {
            taskName += ("_" + threadTaskName);
        }

        setTaskName(taskName);
    }

    public int getPoolType() {
        return this.poolType;
    }

    public void submit() {
        ThreadPoolHelper.getTaskManager().execute(this);
    }

    public void cancel() {
        ThreadPoolHelper.getTaskManager().remove(this);
    }

    OnRunListener listener;

    @Override
    public void run() {
        if (listener != null) {
            listener.onRun();
        }
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setOnRunListener(OnRunListener onRunListener) {
        this.listener = onRunListener;
    }

    public interface OnRunListener {
        void onRun();
    }
}
