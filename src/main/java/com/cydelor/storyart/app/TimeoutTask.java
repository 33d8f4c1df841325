package com.cydelor.storyart.app;

import java.util.TimerTask;

/**
 * One-shot timeout that sets owner.timeout.
 */
class TimeoutTask extends TimerTask {
    final MvNetWorkImp owner;

    TimeoutTask(MvNetWorkImp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.timeout = true;
        // Cancelling from inside the task stops any further runs of the timer.
        owner.timeoutTimer.cancel();
    }
}
