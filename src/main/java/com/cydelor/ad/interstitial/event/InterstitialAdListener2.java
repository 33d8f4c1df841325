/*
 * Relays Ad Manager interstitial callbacks to the mediation CustomEventInterstitialListener. Each
 * override runs the base AdListener method, logs under the interstitial tag, and calls the
 * mediation method of the same name. Unlike the banner relay it hands over no view. The ad is
 * displayed later, when mediation calls the adapter's showInterstitial.
 */
package com.cydelor.ad.interstitial.event;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * admanager custom event adapter listener
 * Interstitial Ad Lifecycle monitor
 */
class InterstitialAdListener2 extends AdListener {
    /**
     * Kept for reference only, because none of the callbacks below use it.
     */
    final AdManagerCustomEventInterstitial interstitial;
    final CustomEventInterstitialListener listener;

    InterstitialAdListener2(AdManagerCustomEventInterstitial interstitial,
                            CustomEventInterstitialListener listener) {
        this.interstitial = interstitial;
        this.listener = listener;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Log.v(LOG_TAG, CLASS_NAME + "------AdListener:onAdClosed()-------");
        // Reported when the user dismisses the full-screen ad.
        listener.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // The error code is logged before it is forwarded, so it appears in the log even if
        // mediation ignores it.
        Log.v(LOG_TAG, CLASS_NAME + "------AdListener:onAdFailedToLoad()-------errorcode:" + errorCode);

        // Call the onAdFailedToLoad() method and forward the error code.
        listener.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.v(LOG_TAG, CLASS_NAME + "------AdListener:onAdLoaded()-------");
        // Tells mediation the ad is ready, after which it may call showInterstitial on the
        // adapter.
        listener.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        Log.v(LOG_TAG, CLASS_NAME + "------AdListener:onAdOpened()-------");
        // Every open is reported to mediation as opened.
        listener.onAdOpened();
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        Log.v(LOG_TAG, CLASS_NAME + "------AdListener:onAdLeftApplication()-------");
        listener.onAdLeftApplication();
    }

    private static final String CLASS_NAME = "CustomEventInterstitial";
    private static final String LOG_TAG = "UfotoAdSdk";
}
