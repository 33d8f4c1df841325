/*
 * Runnable that onRefreshRequested posts to the UI thread, so showLoading changes the view's
 * visibility and starts its GIF on the main thread.
 */
package com.cydelor.storyart.app.yunmusic;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ShowLoadingRunnable implements Runnable {
    final YunMusicListActivity activity;
    ShowLoadingRunnable(YunMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        activity.showLoading();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
