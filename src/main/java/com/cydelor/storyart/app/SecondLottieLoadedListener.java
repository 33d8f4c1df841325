/*
 * Sets a loaded Lottie composition on MainActivity's gift box view and starts it, just as the
 * first listener does for the make-video animation.
 */
package com.cydelor.storyart.app;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

class SecondLottieLoadedListener implements OnCompositionLoadedListener {
    final MainActivity activity;

    SecondLottieLoadedListener(MainActivity activity) {
        this.activity = activity;
    }


    public void onCompositionLoaded(LottieComposition composition) {
        activity.mGiftBoxView.setComposition(composition);
        activity.mGiftBoxView.playAnimation();
    }
}
