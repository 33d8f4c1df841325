/*
 * Works like AnimationPlayListener, but once playback starts it also makes the dialog's
 * giftTipsView visible, so the tips appear together with the loaded gift animation.
 */
package com.cydelor.storyart.app.mv;

import android.view.View;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

class AnimationPlayVisibleListener implements OnCompositionLoadedListener {
    final MvSaveProgressDialog host;

    AnimationPlayVisibleListener(MvSaveProgressDialog host) {
        this.host = host;
    }

    @Override
    public void onCompositionLoaded(LottieComposition composition) {
        host.giftBoxView.setComposition(composition);
        host.giftBoxView.playAnimation();
        host.giftTipsView.setVisibility(View.VISIBLE);
    }
}
