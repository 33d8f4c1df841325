/*
 * Turns a mediation interstitial request into an Ad Manager PublisherInterstitialAd.
 * requestInterstitialAd creates the ad for the ad unit in serverParameter and attaches an
 * InterstitialAdListener2 that relays its events to mediation. It then starts loading with an
 * empty request. Mediation later calls showInterstitial, which works on whatever ad the field
 * holds, so a request must come first. onDestroy only drops the reference, and pause and resume
 * just log.
 */
package com.cydelor.ad.interstitial.event;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * @ClassName: AdManagerCustomEventInterstitial
 * @Description: admanager custom event adapter
 */
public class AdManagerCustomEventInterstitial implements CustomEventInterstitial {
    // 广告视图对象
    private PublisherInterstitialAd interstitialAd;

    @Override
    public void onDestroy() {
        Log.v(LOG_TAG, CLASS_NAME + "-------onDestroy-------");
        // No teardown call is made, and once cleared, showInterstitial does nothing until the next
        // request.
        interstitialAd = null;
    }

    @Override
    public void onPause() {
        Log.v(LOG_TAG, CLASS_NAME + "-------onPause-------");
    }

    @Override
    public void onResume() {
        Log.v(LOG_TAG, CLASS_NAME + "-------onResume-------");
    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter,
                                      MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        Log.v(LOG_TAG, CLASS_NAME + "-------requestInterstitialAd start-------");
        Log.v(LOG_TAG, CLASS_NAME + " serverParameter:" + serverParameter);
        // Each request creates a fresh ad object, and the one from any earlier request is simply
        // dropped.
        interstitialAd = new PublisherInterstitialAd(context);
        interstitialAd.setAdUnitId(serverParameter);
        // Set a listener that forwards ad events to the mediation listener
        InterstitialAdListener2 adListener = new InterstitialAdListener2(this, listener);
        interstitialAd.setAdListener(adListener);

        // Start loading the ad.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        // Loading is asynchronous, and the outcome arrives through the listener's onAdLoaded or
        // onAdFailedToLoad.
        interstitialAd.loadAd(adRequest);
        Log.v(LOG_TAG, CLASS_NAME + "-------requestInterstitialAd end-------");
    }

    @Override
    public void showInterstitial() {
        Log.v(LOG_TAG, CLASS_NAME + "-------showInterstitial-------");
        // Guards the case of no request yet, or a call after onDestroy.
        if (null != interstitialAd) {
            interstitialAd.show();
        }
    }

    /**
     * Log tag prefix shared with InterstitialAdListener2.
     */
    private static final String CLASS_NAME = "CustomEventInterstitial";
    private static final String LOG_TAG = "UfotoAdSdk";
}
