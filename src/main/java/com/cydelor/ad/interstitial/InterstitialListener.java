/*
 * Callbacks an interstitial adapter raises during loading, showing and user interaction.
 */
package com.cydelor.ad.interstitial;

import com.cydelor.adsdk.AdError2;

public interface InterstitialListener {
    void onLoaded();
    void onLoadError(String reason);
    void onClicked();
    void onShown();
    void onDismissed();
    void onAdImpression();
    void onPreLoadError(AdError2 adError2);
}
