/*
 * Once a Lottie composition finishes loading, sets it on MainActivity's make-video animation view
 * and starts playing it, so playback begins only after the composition is present.
 */
package com.cydelor.storyart.app;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

class FirstLottieLoadedListener implements OnCompositionLoadedListener {
    final MainActivity activity;

    FirstLottieLoadedListener(MainActivity activity) {
        this.activity = activity;
    }


    public void onCompositionLoaded(LottieComposition composition) {
        activity.mMakeVideoAnimation.setComposition(composition);
        activity.mMakeVideoAnimation.playAnimation();
    }
}
