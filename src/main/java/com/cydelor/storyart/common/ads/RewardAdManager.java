package com.cydelor.storyart.common.ads;

import android.app.Activity;
import android.util.SparseArray;

import com.cydelor.storyart.common.ads.impl.RewardVideoCache;

/**
 * The app's reward video slots, each handed on to the ad SDK's VideoAdLoader through a
 * RewardVideoCache.
 */
public class RewardAdManager {

    private static RewardAdManager instance;

    private final SparseArray<RewardVideoCache> slots = new SparseArray<>();

    public static synchronized RewardAdManager getInstance() {
        if (instance == null) {
            instance = new RewardAdManager();
        }
        return instance;
    }

    public synchronized void loadRewardAd(Activity activity, int slotId, RewardVideoCache.RewardVideoCallback callback) {
        RewardVideoCache cache = slots.get(slotId);
        if (cache == null) {
            cache = new RewardVideoCache(slotId);
            slots.put(slotId, cache);
        }
        cache.setCallback(callback);
        cache.load(activity);
    }

    public synchronized boolean isRewardLoaded(int slotId) {
        RewardVideoCache cache = slots.get(slotId);
        return cache != null && cache.isLoaded();
    }

    /**
     * True from the load until destroyRewardVideo, shown or not.
     */
    public synchronized boolean hasAd(int slotId) {
        return slots.get(slotId) != null;
    }

    public synchronized void showRewardVideo(Activity activity, int slotId) {
        RewardVideoCache cache = slots.get(slotId);
        if (cache != null) {
            cache.show(activity);
        }
    }

    public synchronized void destroyRewardVideo(int slotId) {
        RewardVideoCache cache = slots.get(slotId);
        if (cache != null) {
            cache.destroy();
            slots.remove(slotId);
        }
    }
}
