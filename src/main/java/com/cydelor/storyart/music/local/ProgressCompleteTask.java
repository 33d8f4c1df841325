package com.cydelor.storyart.music.local;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Posted when the query returns no rows. It reports 1f, the full value of a fraction between 0 and 1.
 */
class ProgressCompleteTask implements Runnable {
    final AudioLoaderCallbacks callbacks;

    ProgressCompleteTask(AudioLoaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        callbacks.listener.onScanProgress(1f);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
