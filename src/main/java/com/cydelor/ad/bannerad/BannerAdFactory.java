/*
 * Creates banner wrappers by ad channel and caches them per AdInfo for adInfo.cache seconds.
 * make() returns a cached wrapper while its entry lives, release() either destroys an uncached
 * wrapper at once or marks a cached one, and destroyExpired() drops entries past expireTime,
 * destroying only the marked ones. All three share the static map under the class lock; a thread
 * running CacheCleanupTask is started when the class loads.
 */
package com.cydelor.ad.bannerad;

import android.content.Context;

import com.cydelor.ad.server.AdItem.AdInfo;
import com.cydelor.ads.log.AdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/***
 *  cache banners; expired entries are dropped, and released ones are destroyed then.
 */
class BannerAdFactory {
    private static class CacheEntry {
        AdInfo info;
        AbstractBannerAd ad;
        /**
         * Set by release() and cleared on a cache hit, so a wrapper handed out again is not
         * destroyed when its entry expires.
         */
        boolean pendingDestroy;
        long expireTime;
    }

    /**
     * Keyed by AdInfo, so lookups rely on AdInfo's equals and hashCode.
     */
    private static HashMap<AdInfo, CacheEntry> cache = new HashMap<>();

    static {
        new Thread(new CacheCleanupTask()).start();
    }

    static synchronized void destroyExpired() {
        // Keys are gathered first and removed afterwards, since removing during the entrySet loop
        // would throw ConcurrentModificationException.
        ArrayList<AdInfo> expiredKeys = expiredKeys();
        for (AdInfo adInfo : expiredKeys) {
            CacheEntry cacheEntry = cache.get(adInfo);
            if (cacheEntry.pendingDestroy) {
                cacheEntry.ad.destroy();
            }
            // Unmarked entries are dropped without destroy, leaving the wrapper to whoever still
            // holds it.
            cache.remove(adInfo);
        }
    }

    private static ArrayList<AdInfo> expiredKeys() {
        ArrayList<AdInfo> expiredKeys = new ArrayList<>();
        for (Map.Entry<AdInfo, CacheEntry> entry : cache.entrySet()) {
            if (entry.getValue().expireTime < System.currentTimeMillis()) {
                expiredKeys.add(entry.getKey());
            }
        }
        return expiredKeys;
    }

    static synchronized AbstractBannerAd make(Context context, AdInfo adInfo, BannerSize bannerSize) {
        // A hit returns the cached wrapper even if its expiry has passed but the sweep has not yet
        // run.
        if (cache.containsKey(adInfo)) {
            AdLog.logVerbose("BannerAdFactory.make: cache hit");
            cache.get(adInfo).pendingDestroy = false;
            return cache.get(adInfo).ad;
        }

        if (adInfo.channelId == 0) {
            AdLog.logVerbose("banner ad :%s is off ", adInfo.advertiseKey);
            return null;
        }

        AbstractBannerAd bannerAd = null;
        // A null bannerSize gives each wrapper a null size; the AdMob and Facebook load() then
        // does nothing.
        switch (adInfo.channelId) {
            case 21: // applovin
                bannerAd = new AppLovinBannerAd(context, adInfo.advertiseKey,
                        bannerSize != null ? bannerSize.toAppLovinSize() : null);
                break;
            case 1: // facebook
                bannerAd = new FacebookBannerAd(context, adInfo.advertiseKey,
                        bannerSize != null ? bannerSize.toFacebookSize(context) : null);
                break;
            case 3: // admob
                bannerAd = new AdMobBannerAd(context, adInfo.advertiseKey,
                        bannerSize != null ? bannerSize.toAdMobSize() : null);
                break;
            default: // no other ad channel is supported.
                AdLog.reportFormattedError("Unknown banner ad channelId: %d", adInfo.channelId);
                AdLog.assertTrue(false);
                return null;
        }

        CacheEntry entry = new CacheEntry();
        entry.ad = bannerAd;
        entry.info = adInfo;
        // Example: adInfo.cache of 30 gives an expiry 30,000 ms after creation.
        entry.expireTime = System.currentTimeMillis() + adInfo.cache * 1000;
        entry.pendingDestroy = false;
        cache.put(adInfo, entry);

        return bannerAd;
    }

    private static CacheEntry findEntry(AbstractBannerAd bannerAd) {
        for (Map.Entry<AdInfo, CacheEntry> entry : cache.entrySet()) {
            if (bannerAd.equals(entry.getValue().ad)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public static synchronized void release(AbstractBannerAd ad) {
        if (ad == null) {
            return;
        }
        CacheEntry entry = findEntry(ad);
        if (entry == null) {
            ad.destroy();
        } else {
            entry.pendingDestroy = true;
        }
    }
}
