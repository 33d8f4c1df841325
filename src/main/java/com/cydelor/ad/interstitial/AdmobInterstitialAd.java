/*
 * Wraps a Google Mobile Ads InterstitialAd behind the InterstitialAd2 interface. The constructor
 * builds it on the application context for the given ad unit key and attaches an AdmobAdListener.
 * load sends a default AdRequest, and show displays the ad only once the SDK reports it loaded.
 * Load results and display events reach the caller later through that listener, not through return
 * values.
 */
package com.cydelor.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cydelor.ads.log.AdLog;

public class AdmobInterstitialAd extends InterstitialAd2 {
    private InterstitialAd interstitialAd;

    private int interstitialId = -1;


    public AdmobInterstitialAd(Context context, String adKey, int id) {
        super(context, adKey);
        interstitialId = id;
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(adKey);
        initAdListener();
    }

    private void initAdListener() {
        interstitialAd.setAdListener(new AdmobAdListener(this));
    }

    @Override
    public void destroy() {
        // Only the reference is dropped and no SDK call is made. Afterwards isReady and show
        // return false and load does nothing.
        interstitialAd = null;
        context = null;
    }

    @Override
    public boolean isReady() {
        if (interstitialAd == null) {
            AdLog.logVerbose("InterstitialAdsAdmob", "mInterstitialAd == null");
            return false;
        }
        return interstitialAd.isLoaded();
    }

    @Override
    public void load() {
        if (interstitialAd == null) {
            AdLog.logVerbose("InterstitialAdsAdmob", "mInterstitialAd == null");
            return;
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        Log.v("SampleAdSdk", "admob-interstitialId---" + interstitialId);
    }

    @Override
    public boolean show(Activity activity) {
        if (interstitialAd == null) {
            AdLog.logVerbose("InterstitialAdsAdmob", "mInterstitialAd == null");
            return false;
        }
        // Readiness is checked again here, so show does not depend on the caller having called
        // isReady first.
        if (!interstitialAd.isLoaded()) {
            AdLog.logVerbose("InterstitialAdsAdmob", "mInterstitialAd is not ready,wait for a moment");
            return false;
        }
        interstitialAd.show();

        return true;
    }
}
