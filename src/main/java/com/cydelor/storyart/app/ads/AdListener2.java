/*
 * Callbacks an ad flow sends as it loads, shows, rewards and closes.
 */
package com.cydelor.storyart.app.ads;

public interface AdListener2 {
    void onAdReady();

    void onAdFailed();

    void onAdShown();

    void onAdClicked();

    void onAdRewarded();

    void onAdClosed();
}
