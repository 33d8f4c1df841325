/*
 * Load and show callbacks: successes pass the AdListener2 involved, and failures pass an AdError2.
 */
package com.cydelor.adsdk;

public interface AdEventListener {
    void onAdLoaded(AdListener2 loader);

    void onAdLoadFailed(AdError2 error);

    void onAdShown(AdListener2 shower);

    void onAdShowFailed(AdError2 error);

    void onAdClosed(AdListener2 shower);
}
