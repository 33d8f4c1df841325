/*
 * Maps Facebook banner callbacks onto the wrapper's listener: a click becomes onAdLoaded, a load
 * becomes onAdShown and sets loaded, an error becomes onAdShowFailed with Facebook's code and
 * message, and a logged impression becomes onAdClosed, which the view-level listeners count as a
 * show.
 */
package com.cydelor.ad.bannerad;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.cydelor.adsdk.AdError2;

class FacebookAdListener implements AdListener {
    FacebookAdListener(FacebookBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (bannerAd.listener != null) {
            bannerAd.listener.onAdLoaded(bannerAd);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (bannerAd.listener != null) {
            bannerAd.listener.onAdShown(bannerAd);
        }
        // Set after the listener call, so isLoaded() reads false within it.
        bannerAd.loaded = true;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (bannerAd.listener != null) {
            bannerAd.listener.onAdShowFailed(new AdError2(adError.getErrorCode(), adError.getErrorMessage()));
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if (bannerAd.listener != null) {
            bannerAd.listener.onAdClosed(bannerAd);
        }
    }

    final FacebookBannerAd bannerAd;
}
