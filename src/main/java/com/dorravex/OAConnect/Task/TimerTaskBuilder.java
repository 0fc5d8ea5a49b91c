/*
 * Holds the start delay and period in milliseconds for BaseTimerTaskManager; the setters return
 * the builder for chaining, and unset values default to 100 ms and 1000 ms.
 */
package com.dorravex.OAConnect.Task;

public class TimerTaskBuilder {
    //启动等待时间
    private long startDelay = 100l;
    //休眠等待时间
    private long period = 1000L;

    public TimerTaskBuilder setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public TimerTaskBuilder setPeriod(long period) {
        this.period = period;
        return this;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public long getPeriod() {
        return period;
    }
}
