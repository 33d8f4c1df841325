/*
 * Receives the end animation's Lottie composition, loaded asynchronously by showEndAnimation, and
 * starts it on the gift box's Lottie view, which showEndAnimation has set to play once.
 */
package com.cydelor.storyart.app.giftbox;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

class EndAnimationLoadedListener implements OnCompositionLoadedListener {
    EndAnimationLoadedListener(InterstitialGiftBox giftBox) {
        this.giftBox = giftBox;
    }

    final InterstitialGiftBox giftBox;


    public void onCompositionLoaded(LottieComposition composition) {
        this.giftBox.lottieView.setComposition(composition);
        this.giftBox.lottieView.playAnimation();
    }
}
