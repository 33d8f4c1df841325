/*
 * Drives the wave animation lifecycle of MusicAdjustView by writing straight into its fields:
 * start shows the wave view and marks a stop as pending.
 */
package com.cydelor.storyart.music.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class AdjustAnimatorListener extends AnimatorListenerAdapter {
    AdjustAnimatorListener(MusicAdjustView adjustView) {
        this.adjustView = adjustView;
    }

    final MusicAdjustView adjustView;

    @Override
    public void onAnimationStart(Animator animation) {
        adjustView.waveAnimView.setVisibility(View.VISIBLE);
        adjustView.pendingStop = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A paused view keeps pendingStop set; otherwise the position is set to 15000 before
        // finishPlayback runs.
        if (!adjustView.isPaused) {
            adjustView.pendingStop = false;
            adjustView.playPosition = 15000L;
            adjustView.finishPlayback();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
}
