/*
 * Relays Facebook rewarded video events to the owning FacebookRewardedAd's listener and logs each
 * one. The owner's loaded flag is set here on load, and it decides how a later error is reported.
 */
package com.cydelor.ads.video;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;
import com.cydelor.ads.log.AdLog;

class FacebookRewardListener implements RewardedVideoAdListener {

    FacebookRewardListener(FacebookRewardedAd parent) {
        owner = parent;
    }


    @Override
    public void onAdLoaded(Ad ad) {
        AdLog.logVerbose("VideoAdFacebook: onAdLoaded");
        // Set before forwarding, so any error that arrives after this point is treated as a show
        // failure.
        owner.loaded = true;
        owner.listener.onLoaded();
    }

    @Override
    public void onAdClicked(Ad ad) {
        AdLog.logVerbose("VideoAdFacebook: onAdClicked");
        owner.listener.onClicked();
    }

    @Override
    public void onRewardedVideoCompleted() {
        AdLog.logVerbose("VideoAdFacebook: onRewardedVideoCompleted");
        // Completion always reports true; no path here reports false.
        owner.listener.onRewarded(true);
    }

    @Override
    public void onRewardedVideoClosed() {
        AdLog.logVerbose("VideoAdFacebook: onRewardedVideoClosed");
        owner.listener.onClosed();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        AdLog.logVerbose("VideoAdFacebook: onError " + adError.getErrorMessage());
        // Errors before any load go to onLoadError and errors after a load go to onShowError, both
        // carrying the SDK message.
        if (owner.loaded) {
            owner.listener.onShowError(adError.getErrorMessage());
        } else {
            owner.listener.onLoadError(adError.getErrorMessage());
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        AdLog.logVerbose("VideoAdFacebook: onLoggingImpression");
    }

    private FacebookRewardedAd owner;
}
