/*
 * Runs the subclass's executeTask repeatedly on a java.util.Timer thread, using the delay and
 * period copied from a TimerTaskBuilder at construction. start creates the timer only once, so
 * later calls neither reschedule nor create a second thread.
 */
package com.dorravex.OAConnect.Task;

import com.dorravex.OAConnect.Util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseTimerTaskManager {

    //启动任务
    private Timer timer;
    //定时任务
    private TimerRunnerTask timerTask;
    //启动等待时间
    private long startDelay = 100l;
    //休眠等待时间
    private long period = 1000L;


    public BaseTimerTaskManager(TimerTaskBuilder builder) {
        startDelay = builder.getStartDelay();
        period = builder.getPeriod();
    }


    public void start() throws Exception {
        if (timerTask == null) {
            timerTask = new TimerRunnerTask();
        }
        // Rejects a zero or negative period, which Timer.schedule would refuse anyway.
        if (period <= 0) throw new Exception("等待时间不能小于等于0");
        if (timer == null) {
            timer = new Timer();
            LogUtil.log("BaseTimerTaskManager-startTimer=" + startDelay + ";sleepTimer=" + period);
            timer.schedule(timerTask, startDelay, period);
        }
    }

    //定时任务
    private class TimerRunnerTask extends TimerTask {

        @Override
        public void run() {
            executeTask();
        }
    }

    public abstract void executeTask();



}
