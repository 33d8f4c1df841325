/*
 * Carries one progress fraction from the loader callback onto the UI thread. There it passes the
 * fraction to the scan listener's onScanProgress, between MobileDispatcher thread start and end
 * calls.
 */
package com.cydelor.storyart.music.local;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ProgressUpdateTask implements Runnable {
    final AudioLoaderCallbacks callbacks;
    final float progress;

    ProgressUpdateTask(AudioLoaderCallbacks callbacks, float progress) {
        this.callbacks = callbacks;
        this.progress = progress;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        callbacks.listener.onScanProgress(progress);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
