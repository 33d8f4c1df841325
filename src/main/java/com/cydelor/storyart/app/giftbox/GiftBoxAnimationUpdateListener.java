/*
 * Watches every frame of the gift box's Lottie animation. Only while the end animation is loaded
 * does it cut the animation off and schedule the box to hide; the start animation passes through
 * untouched.
 */
package com.cydelor.storyart.app.giftbox;

import android.animation.ValueAnimator;
import android.os.Handler;

class GiftBoxAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    GiftBoxAnimationUpdateListener(InterstitialGiftBox giftBox) {
        this.giftBox = giftBox;
    }

    final InterstitialGiftBox giftBox;


    public void onAnimationUpdate(ValueAnimator animator) {
        String str = this.giftBox.lottieView.getImageAssetsFolder();
        if ((str != null) && (str.contains("gift_end_animation"))) {
            float fraction = animator.getAnimatedFraction();
            // Stop the end animation part-way and hide the gift box two seconds later
            if (fraction >= 0.65F) {
                // Cancelling fires GiftBoxAnimatorListener.onAnimationCancel, which clears the
                // scale animation on the unlock-once label.
                this.giftBox.lottieView.cancelAnimation();
                new Handler().postDelayed(new HideGiftBoxTask(this), 2000L);
            }
        }
    }
}
