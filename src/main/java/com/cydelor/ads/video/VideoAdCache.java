/*
 * Keeps one provider per ad info in a static map guarded by the class lock. getOrCreate returns
 * the cached provider, or builds one by channel id and stores it with an expiry time. release
 * either destroys a provider that is not cached or marks a cached one shown. cleanupExpired drops
 * expired entries and destroys only those marked shown. A background thread started when the class
 * loads runs CacheCleanupTask.
 */
package com.cydelor.ads.video;

import android.content.Context;

import com.cydelor.ad.server.AdItem;
import com.cydelor.ads.log.AdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Global cache of video ads, keyed by their ad info.
public class VideoAdCache {
    public static synchronized RewardedAdBase getOrCreate(Context context,AdItem.AdInfo adInfo) {
        // Keys compare with AdInfo's equals and hashCode, so any equal ad info gets the same
        // provider instance until its entry is removed.
        if (adCache.containsKey(adInfo)) {
            AdLog.logVerbose("VideoAdFactory.make: cache hit");
            return adCache.get(adInfo).adProvider;
        }
        RewardedAdBase videoAd;
        switch (adInfo.channelId){
            // Channel 0 builds nothing and is not cached, so each call for it logs and returns
            // null.
            case 0:
                AdLog.logVerbose("video ad :%s is off ",adInfo.advertiseKey);
                return null;
            case 3:
                videoAd = new GoogleRewardedAd(context, adInfo.advertiseKey);
                break;
            case 1:
                videoAd = new FacebookRewardedAd(context, adInfo.advertiseKey);
                break;
            case 10:
                videoAd = new VungleRewardedAd(context, adInfo.advertiseKey);
                break;
            case 21:
                videoAd = new AppLovinRewardedAd(context, adInfo.advertiseKey);
                break;
            case 20:
                videoAd = new NullRewardedAd(context, adInfo.advertiseKey);
                break;
            // Unknown channels report an error and return null without being cached.
            default:
                AdLog.reportFormattedError("Unknown video ad channelId: %d", adInfo.channelId);
                AdLog.assertTrue(false);
                return null;
        }

        CacheEntry entry = new CacheEntry();
        entry.adProvider = videoAd;
        entry.adInfo = adInfo;
        // adInfo.cache counts seconds: a value of 300 sets the expiry five minutes from now.
        entry.expireTime = System.currentTimeMillis() + adInfo.cache * 1000;
        entry.shown = false;
        adCache.put(adInfo, entry);

        return videoAd;
    }

    private static CacheEntry findEntry(RewardedAdBase videoAd){
        for (Map.Entry<AdItem.AdInfo, CacheEntry> e : adCache.entrySet()) {
            if(videoAd.equals(e.getValue().adProvider))
                return e.getValue();
        }
        return null;
    }
    public static synchronized void release(RewardedAdBase videoAd){
        if(videoAd==null){
            return;
        }
        // Found by scanning for the same provider with equals, since the map is keyed by ad info.
        CacheEntry cacheEntry = findEntry(videoAd);
        if(cacheEntry==null){
            videoAd.destroy();
        }else{
            // A cached provider is kept for reuse until it expires; marking it shown lets
            // cleanupExpired destroy it then.
            cacheEntry.shown=true;
        }
    }

    static synchronized void cleanupExpired() {
        // Keys are collected first so that entries are removed outside the map iteration, which
        // would otherwise throw ConcurrentModificationException.
        ArrayList<AdItem.AdInfo> expired = collectExpired();
        for (AdItem.AdInfo key : expired) {
            CacheEntry entry = adCache.get(key);
            // Expired entries never marked shown are removed without being destroyed.
            if(entry.shown){
                entry.adProvider.destroy();
            }
            adCache.remove(key);
        }
    }

    private static ArrayList<AdItem.AdInfo> collectExpired() {
        ArrayList<AdItem.AdInfo> ret = new ArrayList<>();
        for (Map.Entry<AdItem.AdInfo, CacheEntry> e : adCache.entrySet()) {
            if (e.getValue().expireTime < System.currentTimeMillis()) {
                ret.add(e.getKey());
            }
        }
        return ret;
    }

    private static class CacheEntry {
        RewardedAdBase adProvider;
        AdItem.AdInfo adInfo;
        long expireTime;
        boolean shown;
    }

    private static HashMap<AdItem.AdInfo, CacheEntry> adCache = new HashMap<>();

    static {
        new Thread(new CacheCleanupTask()).start();
    }
}
