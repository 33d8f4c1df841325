/*
 * Per-frame listener that cancels the gift box once a gift_end_animation playback reaches an
 * animated fraction of 0.65, then schedules AnimationEndRunnable for 2000 ms later.
 */
package com.cydelor.storyart.app.mv;

import android.animation.ValueAnimator;
import android.os.Handler;

class GiftEndAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MvSaveProgressDialog host;

    GiftEndAnimatorUpdateListener(MvSaveProgressDialog host) {
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        String dir = host.giftBoxView.getImageAssetsFolder();
        if (dir == null
                || !dir.contains("gift_end_animation")
                || animator.getAnimatedFraction() < 0.65f) {
            return;
        }
        host.giftBoxView.cancelAnimation();
        // new Handler() takes the current thread's looper, which is the thread delivering animator
        // updates, so the delayed runnable runs on that thread.
        new Handler().postDelayed(new AnimationEndRunnable(this), 2000);
    }
}
