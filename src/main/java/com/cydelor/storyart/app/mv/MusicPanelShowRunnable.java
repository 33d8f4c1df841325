/*
 * Slides the music layout into view: the layout is made visible, then translationY animates from
 * the layout's height to 0 over 500 ms, with the animator kept in showAnimator.
 */
package com.cydelor.storyart.app.mv;

import android.animation.ObjectAnimator;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class MusicPanelShowRunnable implements Runnable {
    final MusicPanal musicPanel;

    MusicPanelShowRunnable(MusicPanal musicPanel) {
        this.musicPanel = musicPanel;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        this.musicPanel.musicLayout.setVisibility(View.VISIBLE);
        // getHeight returns 0 before the layout has been measured, and in that case the panel
        // appears without sliding.
        int height = this.musicPanel.musicLayout.getHeight();
        this.musicPanel.showAnimator = ObjectAnimator.ofFloat(this.musicPanel.musicLayout, "translationY", new float[]{(height * 1.0f), 0.0f});
        this.musicPanel.showAnimator.setDuration(500);
        this.musicPanel.showAnimator.start();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
