/*
 * Plays a 0-to-1 ValueAnimator over a fixed duration, with pause and resume. Pausing cancels the
 * animator and detaches the internal forwarders; resuming builds a fresh animator seeked to the
 * play time the update forwarder last saved. Both forwarders read paused to hold events back from
 * the caller's listeners.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.cydelor.common.utils.LogUtil;

class VideoAnimator {


    ValueAnimator.AnimatorUpdateListener updateListener;
    AnimatorListenerAdapter endListener;
    private final ValueAnimator.AnimatorUpdateListener internalUpdateListener = new AnimatorUpdateForwarder(this);
    private final AnimatorListenerAdapter internalEndListener = new AnimatorEndForwarder(this);
    private final long duration;
    /**
     * True only between pause() and either resume() or cancelAnimator(); read by both forwarders.
     */
    boolean paused;
    long playTime;
    private ValueAnimator animator;

    VideoAnimator(long duration) {
        this.duration = duration;
    }

    private ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(this.duration);
        return animator;
    }

    private void detachListeners() {
        if (this.animator != null) {
            this.animator.removeAllUpdateListeners();
            this.animator.removeAllListeners();
        }
    }

    void start() {
        this.animator = createAnimator();
        this.animator.addUpdateListener(internalUpdateListener);
        this.animator.addListener(internalEndListener);
        this.animator.start();
    }

    void cancelAnimator() {
        if (this.animator != null) {
            this.animator.cancel();
            // For a running animator, cancel() has already reported an end while paused was still
            // false, so endListener hears the cancel.
            this.paused = false;
            detachListeners();
            this.animator = null;
        }
    }

    boolean isAnimating() {
        return this.animator != null && (this.animator.isRunning() || this.animator.isStarted());
    }

    void pause() {
        LogUtil.debug("VideoAnimator", "Pause video animator.");
        if (this.animator != null && this.animator.isStarted()) {
            // paused is set before cancel() so the end that cancel reports is swallowed by the end
            // forwarder; the animator reference is kept so isPaused() stays true.
            this.paused = true;
            this.animator.cancel();
            detachListeners();
        }
    }

    void resume() {
        LogUtil.debug("VideoAnimator", "Resume video animator.");
        if (isPaused()) {
            this.paused = false;
            this.animator = createAnimator();
            LogUtil.debug("VideoAnimator", "Animation resume. resume to =" + this.playTime);
            // Seeking before start() continues from the saved time: with duration 5000 and
            // playTime 2000, the new run starts at fraction 0.4.
            this.animator.setCurrentPlayTime(this.playTime);
            this.animator.addUpdateListener(internalUpdateListener);
            this.animator.addListener(internalEndListener);
            this.animator.start();
        }
    }

    void setUpdateListener(ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        this.updateListener = animatorUpdateListener;
    }

    void setEndListener(AnimatorListenerAdapter endListener) {
        this.endListener = endListener;
    }

    boolean isPaused() {
        return this.animator != null && this.paused;
    }
}
