/*
 * Shows AppLovin interstitials for a zone whose id is the ad key. The constructor creates one
 * dialog on the shared SDK instance and attaches click and display listeners to it. load asks the
 * ad service for the next ad in the zone, and AppLovinLoadListener stores the result in the
 * package-visible ad field. isReady only checks that field.
 */
package com.cydelor.ad.interstitial;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd2 extends InterstitialAd2 {
    AppLovinAd ad;
    private AppLovinInterstitialAdDialog dialog;
    private AppLovinSdk sdk;

    public AppLovinInterstitialAd2(Context context, String adKey) {
        super(context, adKey);
        sdk = AppLovinSdk.getInstance(context.getApplicationContext());
        dialog = AppLovinInterstitialAd.create(sdk, context.getApplicationContext());
        dialog.setAdClickListener(new AppLovinClickListener(this));

        dialog.setAdDisplayListener(new AppLovinDisplayListener(this));
    }

    @Override
    public boolean isReady() {
        return ad != null;
    }

    @Override
    public void load() {
        sdk.getAdService().loadNextAdForZoneId(adKey, new AppLovinLoadListener(this));
    }

    @Override
    public void destroy() {
        dialog = null;
        ad = null;
        context = null;
    }

    @Override
    public boolean show(Activity activity) {
        // Both references must be present: destroy clears them, and ad stays null until a load
        // succeeds with a listener attached.
        if (dialog != null && ad != null) {
            dialog.showAndRender(ad);
            return true;
        }
        return false;
    }
}
