/*
 * Lottie load callback for MvSaveProgressDialog: once a composition has loaded, it is set on
 * giftBoxView and played.
 */
package com.cydelor.storyart.app.mv;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

class AnimationPlayListener implements OnCompositionLoadedListener {
    final MvSaveProgressDialog host;

    AnimationPlayListener(MvSaveProgressDialog host) {
        this.host = host;
    }

    @Override
    public void onCompositionLoaded(LottieComposition composition) {
        host.giftBoxView.setComposition(composition);
        // Playback starts only after setComposition, so the view already holds the loaded frames.
        host.giftBoxView.playAnimation();
    }
}
