/*
 * Turns a mediation banner request into an Ad Manager banner load. requestBannerAd builds a
 * PublisherAdView for the ad unit passed as serverParameter and for the one requested size. It
 * then attaches a BannerAdListener and starts loading with an empty request. The listener copies
 * adView when it is built, so the field must be assigned first. onDestroy destroys the current
 * view and clears the field, while pause and resume only log.
 */
package com.cydelor.ad.bannerad.event;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * @ClassName: AdManagerCustomEventBanner
 * @Description: admanager custom event adapter
 */
public class AdManagerCustomEventBanner implements CustomEventBanner {
    // 广告视图对象
    PublisherAdView adView;

    @Override
    public void onDestroy() {
        Log.v(LOG_TAG, CLASS_NAME + "-------onDestroy-------");
        // Destroy the view before dropping the reference so its resources are released.
        adView.destroy();
        adView = null;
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
    public void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter,
                                AdSize size, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        Log.v(LOG_TAG, CLASS_NAME + "-------requestBannerAd start-------");
        Log.v(LOG_TAG, CLASS_NAME + " serverParameter:" + serverParameter);
        // A repeat request on the same adapter tears down the view of the previous request before
        // replacing it.
        if (adView != null) {
            adView.destroy();
        }
        adView = new PublisherAdView(context);
        adView.setAdUnitId(serverParameter);
        // Only the single size that mediation asked for is set on the view.
        adView.setAdSizes(size);
        // Set CustomEventBannerListener
        BannerAdListener adListener = new BannerAdListener(this, listener);
        // The listener keeps the view of this request and hands it over in onAdLoaded.
        adView.setAdListener(adListener);
        // The request carries no targeting, and mediationAdRequest and customEventExtras are not
        // passed on.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        // Start loading the ad.
        adView.loadAd(adRequest);
        Log.v(LOG_TAG, "-------requestBannerAd end-------");
    }

    /**
     * Log tag prefix shared with BannerAdListener, so both classes' lines appear under the same
     * name.
     */
    private static final String CLASS_NAME = "CustomEventBanner";
    private static final String LOG_TAG = "UfotoAdSdk";
}
