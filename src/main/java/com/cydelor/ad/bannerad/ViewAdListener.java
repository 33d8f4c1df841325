/*
 * Handles events for the banner at one level of an AdView's sequential waterfall: a fill replaces
 * the AdView's content with that banner, and a no-fill moves on to the next level. Clicks and
 * shows are recorded and forwarded to the AdView's own listener, and shows are also counted in the
 * server config when one exists.
 */
package com.cydelor.ad.bannerad;

import com.cydelor.adsdk.AdError2;
import com.cydelor.adsdk.AdEventListener;
import com.cydelor.adsdk.AdListener2;
import com.cydelor.adsdk.AdSdk;
import com.cydelor.ads.log.AdLog;
import com.cydelor.ads.log.AdPrefs;

class ViewAdListener implements AdEventListener {
    ViewAdListener(final AdView adView, final int i) {
        this.adView = adView;
        this.index = i;
    }

    @Override
    public void onAdLoaded(final AdListener2 ad) {
        // Wrappers report clicks through onAdLoaded, so a click is recorded here.
        adView.recordReport(index, "click", "1");
        AdLog.logVerbose("%d BannerAd loadAd %d, onClicked", adView.adId, index);
        if (this.adView.listener != null) {
            this.adView.listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdShown(AdListener2 ad) {
        adView.recordReport(index, "request", "filled");
        AdLog.logVerbose("%d BannerAd loadAd %d, onLoaded", adView.adId, index);
        AbstractBannerAd bannerAd = (AbstractBannerAd) ad;
        // getView detaches the banner from any earlier parent, so the second call below returns
        // the same, now parentless view for addView.
        if (bannerAd.getView() != null) {
            adView.removeAllViews();
            adView.addView(bannerAd.getView());
            if (this.adView.listener != null) {
                this.adView.listener.onAdShown(ad);
            }
            // Only reached with a non-null view, so a fill without a view is not counted as shown
            // and leaves the current content in place.
            AdPrefs.recordAdShow(adView.context, adView.adId, adView.adInfos[index]);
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
        AdLog.logVerbose("%d BannerAd saveShowPeriod", adView.adId);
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
        AdLog.logVerbose("%d BannerAd loadAd %d, onError %s", adView.adId, index, adError.toString());
        // Example: a no-fill at index 0 tries level 1.
        adView.loadLevel(index + 1);
    }

    final AdView adView;
    final int index;
}
