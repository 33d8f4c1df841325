/*
 * Handles events for one banner in a parallel load group of an AdView: index is the banner's slot
 * in adView.bannerAds, loadIndex its place in the group. A fill may be shown at once or held on a
 * timer for slot 0; failures mark the slot and let AdView judge whether the group is done.
 */
package com.cydelor.ad.bannerad;

import com.cydelor.adsdk.AdError2;
import com.cydelor.adsdk.AdEventListener;
import com.cydelor.adsdk.AdListener2;
import com.cydelor.adsdk.AdSdk;
import com.cydelor.ads.log.AdLog;

class IndexedSyncListener implements AdEventListener {
    IndexedSyncListener(final AdView adView, final int i, final int loadIndex) {
        this.adView = adView;
        this.index = i;
        this.loadIndex = loadIndex;
    }

    @Override
    public void onAdLoaded(final AdListener2 ad) {
        adView.recordReport(index, "click", "1");
        AdLog.logVerbose("%d BannerAd loadAd %d, onClicked", adView.adId, loadIndex);
        if (this.adView.listener != null) {
            this.adView.listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdShown(AdListener2 ad) {
        adView.recordReport(index, "request", "filled");
        AdLog.logVerbose("%d BannerAd loadAd %d, sync load success", adView.adId, loadIndex);
        adView.bannerAds[index] = (AbstractBannerAd) ad;

        // wait for the first ad unless it has already failed
        if (loadIndex == 0 || adView.bannerAds[0] == null || adView.bannerAds[0].failed) {
            // Example: loadIndex 2 fills while slot 0 is pending, so the timer starts; had slot 0
            // failed, it would show at once.
            adView.onAdReady(index);
        } else {
            adView.startTimer();
        }
    }

    @Override
    public void onAdClosed(final AdListener2 ad) {
        adView.recordReport(index, "show", "1");
        if (this.adView.listener != null) {
            this.adView.listener.onAdClosed(ad);
        }
        if (AdSdk.getInstance().getServerConfig() != null) {
            AdSdk.getInstance().getServerConfig().recordShow(adView.context, adView.adId);
        }
    }

    @Override
    public void onAdLoadFailed(AdError2 adError) {
        AdLog.logVerbose("%d BannerAd PreLoadError index: %d", adView.adId, index);
        if (this.adView.listener != null) {
            this.adView.listener.onAdLoadFailed(adError);
        }
    }

    @Override
    public void onAdShowFailed(AdError2 adError) {
        adView.recordReport(index, "request", "no_fill");
        AdLog.logVerbose("%d BannerAd loadAd %d, onError %s", adView.adId, loadIndex, adError.toString());

        // The slot must already hold a wrapper; its failed flag is what onAdShown checks for slot
        // 0 when deciding whether to wait.
        adView.bannerAds[index].failed = true;

        // Slot 0 failing while the timer runs means nothing is left to wait for, so the group is
        // checked at once instead of on timer expiry.
        if (loadIndex == 0 && adView.timerStarted) {
            adView.checkAllSyncLoad();
        } else {
            adView.checkSyncLoadOver();
        }
    }

    final AdView adView;
    final int index;
    final int loadIndex;
}
