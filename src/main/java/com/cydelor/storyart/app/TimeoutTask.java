package com.cydelor.storyart.app;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot timeout of one download: it sets timeout and stops that download's timer.
 */
class TimeoutTask extends TimerTask {
    final Timer timer;
    volatile boolean timeout = false;

    TimeoutTask(Timer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timeout = true;
        // Cancelling from inside the task stops any further runs of the timer.
        timer.cancel();
    }
}
