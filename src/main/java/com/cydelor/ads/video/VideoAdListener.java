/*
 * Callback set through which providers and chain listeners report load, show, reward, click, close
 * and preload outcomes.
 */
package com.cydelor.ads.video;

import com.cydelor.adsdk.AdError2;

public interface VideoAdListener {
    void onRewarded(boolean rewarded);
    void onLoaded();
    void onClicked();
    void onClosed();
    void onLoadError(String error);
    void onShowError(String error);
    void onPreloadError(AdError2 error);
}
