/*
 * Maps AdMob banner callbacks onto the wrapper's AdEventListener: a load is reported as onAdShown
 * then onAdClosed, an opened ad as onAdLoaded, and a failure as onAdShowFailed with the AdMob code
 * and an empty message.
 */
package com.cydelor.ad.bannerad;

import com.google.android.gms.ads.AdListener;
import com.cydelor.adsdk.AdError2;

class AdMobListener extends AdListener {
    AdMobListener(AdMobBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (bannerAd.listener != null) {
            bannerAd.listener.onAdShowFailed(new AdError2(errorCode, ""));
        }
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (bannerAd.listener != null) {
            bannerAd.listener.onAdShown(bannerAd);
            bannerAd.listener.onAdClosed(bannerAd);
        }
        // The flag is set after the listener calls, so isLoaded() still reads false inside those
        // callbacks.
        bannerAd.loaded = true;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        if (bannerAd.listener != null) {
            bannerAd.listener.onAdLoaded(bannerAd);
        }
    }

    final AdMobBannerAd bannerAd;
}
