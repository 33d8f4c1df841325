/*
 * Relays Ad Manager banner events to the mediation CustomEventBannerListener. Each override runs
 * the base AdListener method, logs, then calls the mediation method of the same name. The view
 * reported on load is fixed when the listener is built, from the adapter's adView field. If the
 * adapter later replaces or clears that field, this listener still reports the view of its own
 * request.
 */
package com.cydelor.ad.bannerad.event;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * @ClassName: BannerAdListener
 * @Description: Banner Ad Lifecycle monitor
 */
class BannerAdListener extends AdListener {
    /**
     * Stored, but no callback reads it, because the events use only listener and the captured
     * view.
     */
    final AdManagerCustomEventBanner banner;
    final CustomEventBannerListener listener;
    private final View adView;

    BannerAdListener(AdManagerCustomEventBanner banner, CustomEventBannerListener listener) {
        this.banner = banner;
        this.listener = listener;
        // Read at construction, which requestBannerAd does only after assigning the new view, so
        // this is the view being loaded.
        this.adView = banner.adView;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Log.v(LOG_TAG, CLASS_NAME + "-------AdListener:onAdClosed()-------");
        listener.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The integer code goes to mediation unchanged.
        super.onAdFailedToLoad(errorCode);
        Log.v(LOG_TAG, CLASS_NAME + "-------AdListener:onAdFailedToLoad()-------errorcode:" + errorCode);

        // Call the onAdFailedToLoad() method and forward the error code.
        listener.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        Log.v(LOG_TAG, CLASS_NAME + "-------AdListener:onAdLeftApplication()-------");
        // Sent when a click takes the user out of the app, so mediation can record it.
        listener.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.v(LOG_TAG, CLASS_NAME + "-------AdListener:onAdLoaded()-------");
        // Hands over the view the adapter held when this listener was created at request time.
        listener.onAdLoaded(adView);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        Log.v(LOG_TAG, CLASS_NAME + "-------AdListener:onAdOpened()-------");
        listener.onAdOpened();
    }

    private static final String CLASS_NAME = "CustomEventBanner";
    private static final String LOG_TAG = "UfotoAdSdk";
}
