/*
 * On each animation frame, records the current play time on VideoAnimator and passes the frame to
 * its updateListener unless the owner is paused.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.animation.ValueAnimator;

import com.cydelor.common.utils.LogUtil;

class AnimatorUpdateForwarder implements ValueAnimator.AnimatorUpdateListener {

    final VideoAnimator owner;

    AnimatorUpdateForwarder(VideoAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Saved before the pause check so resume() can seek a fresh animator back to the last
        // reported time.
        this.owner.playTime = animation.getCurrentPlayTime();
        LogUtil.debug("VideoAnimator", "Animation update. fraction=" + animation.getAnimatedFraction() + ", pause=" + this.owner.paused + ", current=" + this.owner.playTime);
        if (this.owner.updateListener != null && !this.owner.paused) {
            this.owner.updateListener.onAnimationUpdate(animation);
        }
    }
}
