/*
 * Runs the subclass's run() repeatedly on a java.util.Timer thread. start begins or restarts the
 * schedule, and stop ends it.
 */
package com.galratro.core.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时任务，子类重写 run()，在定时线程上执行
 */
public class TimerUtil {
    private Timer mTimer;

    public void run() {
    }

    public void start(long delay, long period) {
        // Stopping first keeps a second start from leaving two timers running. A new Timer is
        // needed because a cancelled Timer takes no new tasks.
        stop();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerUtil.this.run();
            }
        }, delay, period);
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
