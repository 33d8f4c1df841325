/*
 * Delivers the final scan list to the scan listener on the UI thread, between MobileDispatcher
 * thread start and end calls.
 */
package com.cydelor.storyart.music.local;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.List;

class ListUpdateTask implements Runnable {
    final AudioLoaderCallbacks callbacks;
    final List items;

    ListUpdateTask(AudioLoaderCallbacks callbacks, List items) {
        this.callbacks = callbacks;
        this.items = items;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        callbacks.listener.onScanResult(items);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
