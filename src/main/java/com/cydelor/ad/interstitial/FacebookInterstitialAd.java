/*
 * Wraps a Facebook Audience Network InterstitialAd created for the ad key on the application
 * context. Load results and display events do not come back as return values: load puts a
 * FacebookAdListener into the load config, and that listener forwards events to this object's
 * listener field. The package-visible loadReported flag is read and set by that listener to decide
 * whether a load result is still reported. isReady and show both defer to the SDK's isAdLoaded.
 */
package com.cydelor.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.cydelor.ads.log.AdLog;

public class FacebookInterstitialAd extends InterstitialAd2 {
    InterstitialAd interstitialAd;

    InterstitialAdListener adListener;
    boolean loadReported = false;

    private int interstitialId = -1;


    public FacebookInterstitialAd(Context context, String adKey, int interstitialId) {
        super(context, adKey);
        this.interstitialId = interstitialId;
        interstitialAd = new InterstitialAd(context.getApplicationContext(), adKey);
        initAdListener();
    }

    private void initAdListener() {
        // The listener is built once here but attached only when load passes it in the load
        // config.
        adListener = new FacebookAdListener(this);
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        context = null;
    }

    @Override
    public boolean isReady() {
        if (interstitialAd == null) {
            AdLog.logVerbose("InterstitialAdsFaceBook", "mInterstitialAd == null");
            return false;
        }
        return interstitialAd.isAdLoaded();
    }

    @Override
    public void load() {
        if (interstitialAd == null) {
            AdLog.logVerbose("InterstitialAdsFaceBook", "mInterstitialAd == null");
            return;
        }
        // Passing adListener here is what routes this load's callbacks to FacebookAdListener.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(adListener).build());

        Log.v("SampleAdSdk", "admob-interstitialId---" + interstitialId);
    }

    @Override
    public boolean show(Activity activity) {
        if (interstitialAd == null) {
            AdLog.logVerbose("InterstitialAdsFaceBook", "mInterstitialAd == null");
            return false;
        }
        if (!interstitialAd.isAdLoaded()) {
            AdLog.logVerbose("InterstitialAdsFaceBook", "mInterstitialAd is not ready,wait for a moment");
            return false;
        }

        // Returns the SDK's own result from show instead of assuming success.
        return interstitialAd.show();
    }
}
