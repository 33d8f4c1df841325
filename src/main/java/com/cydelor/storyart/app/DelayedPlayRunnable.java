package com.cydelor.storyart.app;

import android.view.View;

/**
 * Shows the prepared preview of a browser page, 200 ms after the player is ready, unless the user
 * paged on meanwhile (as the home screen does in onVideoReady).
 */
class DelayedPlayRunnable implements Runnable {
    private final MvBrowseActivity activity;
    private final int index;

    DelayedPlayRunnable(MvBrowseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        if (index != activity.currentPage || activity.player == null) {
            return;
        }
        // Paused while waiting: the player stops and the play icon lets the user start it again.
        if (activity.paused) {
            activity.player.pause();
            activity.player.stop();
            activity.pauseIcon.setVisibility(View.GONE);
            activity.playIcon.setVisibility(View.VISIBLE);
        } else {
            activity.templateAdapter.setItemVisibility(index, true);
        }
    }
}
