/*
 * Animator listener that ties the dialog's tips view to the gift box animation, but only while
 * giftBoxView plays assets from a folder whose path contains "gift_end_animation": a start runs
 * host.scaleAnimation on giftTipsView and a cancel clears it, while end and repeat do nothing.
 */
package com.cydelor.storyart.app.mv;

import android.animation.Animator;

class GiftEndAnimatorListener implements Animator.AnimatorListener {
    final MvSaveProgressDialog host;

    GiftEndAnimatorListener(MvSaveProgressDialog host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        String dir = host.giftBoxView.getImageAssetsFolder();
        // The null check comes first because the view may have no image assets folder set; any
        // other folder leaves the tips untouched.
        if (dir == null || !dir.contains("gift_end_animation")) {
            return;
        }
        host.giftTipsView.startAnimation(host.scaleAnimation);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        String dir = host.giftBoxView.getImageAssetsFolder();
        if (dir == null || !dir.contains("gift_end_animation")) {
            return;
        }
        host.giftTipsView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

}
