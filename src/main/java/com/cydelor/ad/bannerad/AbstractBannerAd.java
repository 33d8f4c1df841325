package com.cydelor.ad.bannerad;

import android.content.Context;
import android.view.View;

import com.cydelor.adsdk.AdEventListener;
import com.cydelor.adsdk.AdListener2;

/**
 * the bannerAd wrapper class. through concrete implements, we can switch and combine different ad service providers.
 */
abstract class AbstractBannerAd implements AdListener2 {
    Context context = null;
    String adUnitId = null;
    /**
     * Adapters report a fill through onAdShown, a failed request through onAdShowFailed, an
     * impression through onAdClosed and a click through onAdLoaded.
     */
    AdEventListener listener = null; // user set

    abstract public View getView(); // get view

    abstract public boolean isLoaded(); // check if the banner ad is loaded.

    abstract public void load(); // initiate ad loading.

    abstract public void destroy(); // destroy the object inner view

    AbstractBannerAd(Context context, String adUnitid) {
        this.context = context;
        adUnitId = adUnitid;
    }

    void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    boolean failed = false;  // whether the ad just failed to load.
}
