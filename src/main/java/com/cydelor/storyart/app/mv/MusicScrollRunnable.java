/*
 * Smoothly scrolls the panel's musicList horizontally by scrollDistance, with no vertical
 * movement, between MobileDispatcher thread start and end markers.
 */
package com.cydelor.storyart.app.mv;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class MusicScrollRunnable implements Runnable {
    final int scrollDistance;
    final MusicPanal musicPanel;

    MusicScrollRunnable(MusicPanal musicPanel, int scrollDistance) {
        this.musicPanel = musicPanel;
        this.scrollDistance = scrollDistance;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        this.musicPanel.musicList.smoothScrollBy(this.scrollDistance, 0);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
