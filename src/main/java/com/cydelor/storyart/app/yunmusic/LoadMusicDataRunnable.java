/*
 * Runnable that onCreate runs on ThreadPoolHelper's pool, so loadMusicData runs off the main
 * thread, bracketed by IxnodorThreadStart and IxnodorThreadEnd.
 */
package com.cydelor.storyart.app.yunmusic;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class LoadMusicDataRunnable implements Runnable {
    final YunMusicListActivity activity;

    LoadMusicDataRunnable(YunMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        activity.loadMusicData();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
