/*
 * Builds the interstitial adapter for an AdInfo from its channelId, and offers load and destroy
 * wrappers that accept null. All three methods synchronize on the class, so creation, loading and
 * destruction through it never overlap one another.
 */
package com.cydelor.ad.interstitial;

import android.content.Context;

import com.cydelor.ad.server.AdItem;
import com.cydelor.ads.log.AdLog;

public class InterstitialAdFactory {

    /**
     * Channels 3, 14 and 1 are given the application context and the ad id. Channels 10, 20 and 21
     * get the caller's context as passed.
     */
    public static synchronized InterstitialAd2 create(Context context, AdItem.AdInfo adInfo, int adId) {
        InterstitialAd2 ad;
        switch (adInfo.channelId) {
            case 3:
                ad = new AdmobInterstitialAd(context.getApplicationContext(), adInfo.advertiseKey, adId);
                break;
            case 14:
                ad = new UfoInterstitialAd(context.getApplicationContext(), adInfo.advertiseKey, adId);
                break;
            case 1:
                ad = new FacebookInterstitialAd(context.getApplicationContext(), adInfo.advertiseKey, adId);
                break;
            case 10:
                ad = new VungleInterstitialAd(context, adInfo.advertiseKey);
                break;
            case 20:
                ad = new NullInterstitialAd(context, adInfo.advertiseKey);
                break;
            case 21:
                ad = new AppLovinInterstitialAd2(context, adInfo.advertiseKey);
                break;
            // Channel 0 marks the ad as switched off: the key is logged and null is returned, so
            // callers must handle a null ad. loadAd and destroy already do this.
            case 0:
                AdLog.logVerbose("interstitial ad :%s is off ", adInfo.advertiseKey);
                return null;
            // Any other channel, for example 7, is reported as an error and trips AdLog.assertTrue
            // before null is returned.
            default:
                AdLog.reportFormattedError("Unknown Interstitial ad channelId: %d", adInfo.channelId);
                AdLog.assertTrue(false);
                return null;
        }
        return ad;
    }

    /**
     * Accepts null, like loadAd.
     */
    public static synchronized void destroy(InterstitialAd2 ad) {
        if (ad == null) {
            return;
        }
        ad.destroy();
    }

    public static synchronized void loadAd(InterstitialAd2 ad) {
        if (ad == null) {
            return;
        }
        ad.load();
    }
}
