package com.cydelor.storyart.store;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

/**
 * Starts the finger animation once Lottie has parsed the file, because the view has nothing to
 * play until it has a composition.
 */
class CompositionLoadedListener implements OnCompositionLoadedListener {
    final LocalSubscribeActivity activity;

    CompositionLoadedListener(LocalSubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompositionLoaded(LottieComposition composition) {
        this.activity.fingerLottieView.setComposition(composition);
        this.activity.fingerLottieView.playAnimation();
    }
}
