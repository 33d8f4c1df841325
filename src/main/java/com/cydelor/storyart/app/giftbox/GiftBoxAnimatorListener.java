/*
 * Ties the unlock-once label's scale animation to the Lottie end animation. The label scales in
 * when the end animation starts, and its animation is cleared when the end animation is cancelled.
 * Start-animation events and the end and repeat callbacks do nothing.
 */
package com.cydelor.storyart.app.giftbox;

import android.animation.Animator;

class GiftBoxAnimatorListener implements Animator.AnimatorListener {
  GiftBoxAnimatorListener(InterstitialGiftBox giftBox) {
    this.giftBox = giftBox;
  }


  final InterstitialGiftBox giftBox;


  public void onAnimationCancel(Animator animator) {
    String imageAssetsFolder = this.giftBox.lottieView.getImageAssetsFolder();
    if ((imageAssetsFolder != null) && (imageAssetsFolder.contains("gift_end_animation"))) {
      this.giftBox.unlockOnceView.clearAnimation();
    }
  }


  public void onAnimationEnd(Animator animator) {}


  public void onAnimationRepeat(Animator animator) {}


  public void onAnimationStart(Animator animator) {
    String imageAssetsFolder = this.giftBox.lottieView.getImageAssetsFolder();
    if ((imageAssetsFolder != null) && (imageAssetsFolder.contains("gift_end_animation"))) {
      this.giftBox.unlockOnceView.startAnimation(this.giftBox.scaleAnimation);
    }
  }
}
