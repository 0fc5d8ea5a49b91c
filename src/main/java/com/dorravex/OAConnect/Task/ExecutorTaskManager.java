/*
 * Singleton timer that calls the registered listener's onStateChanged every 30 s. The constructor
 * starts the timer itself, so the first call comes 100 ms after the first getInstance call. Ticks
 * do nothing while no listener is set.
 */
package com.dorravex.OAConnect.Task;

/**
 * 消息发送状态的定时器
 *
 */
public class ExecutorTaskManager extends BaseTimerTaskManager {

    private static ExecutorTaskManager instance;
    private ExecutorChatMessageStateListener listener;

    private static synchronized void ensureInstance() {
        if (instance == null)
            instance = new ExecutorTaskManager(new TimerTaskBuilder().setPeriod(30000l).setStartDelay(100l));
    }
    public static ExecutorTaskManager getInstance() {
        // The unsynchronized null check is followed by a second check inside the synchronized
        // ensureInstance, so concurrent first calls create only one instance.
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }

    private ExecutorTaskManager(TimerTaskBuilder builder) {
        super(builder);
        try {
            start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void executeTask() {
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    public void setListener(ExecutorChatMessageStateListener onExecutorChatMessageStateListener) {
        this.listener = onExecutorChatMessageStateListener;
    }
    public interface ExecutorChatMessageStateListener {
        void onStateChanged();
    }
}
