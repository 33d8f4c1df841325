package com.cydelor.storyart.common.ads;

import android.app.Activity;
import android.util.SparseArray;

import com.cydelor.storyart.common.ads.impl.InterstitialAdCache;

/**
 * The app's interstitial slots, each handed on to the ad SDK's InterstitialAdLoader through an
 * InterstitialAdCache.
 */
public class InterstitialAdManager {

    private static InterstitialAdManager instance;

    private final SparseArray<InterstitialAdCache> slots = new SparseArray<>();

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    private synchronized InterstitialAdCache slot(int slotId) {
        InterstitialAdCache cache = slots.get(slotId);
        if (cache == null) {
            cache = new InterstitialAdCache(slotId);
            slots.put(slotId, cache);
        }
        return cache;
    }

    public void setListener(int slotId, InterstitialAdCache.InterstitialAdCallback callback) {
        slot(slotId).setCallback(callback);
    }

    public void loadInterstitial(Activity activity, int slotId, InterstitialAdCache.InterstitialAdCallback callback) {
        InterstitialAdCache cache = slot(slotId);
        cache.setCallback(callback);
        cache.load(activity);
    }

    public synchronized boolean isLoaded(int slotId) {
        InterstitialAdCache cache = slots.get(slotId);
        return cache != null && cache.isLoaded();
    }

    public synchronized boolean isShowing(int slotId) {
        InterstitialAdCache cache = slots.get(slotId);
        return cache != null && cache.isShowing();
    }

    public void showInterstitial(Activity activity, int slotId) {
        slot(slotId).show(activity);
    }

    /**
     * Drops the slot's ad and keeps its callback, so the next load reports to it.
     */
    public void destroyAd(int slotId) {
        slot(slotId).destroy();
    }

    /**
     * Drops the slot's ad and its callback.
     */
    public synchronized void release(int slotId) {
        InterstitialAdCache cache = slots.get(slotId);
        if (cache != null) {
            cache.destroy();
            slots.remove(slotId);
        }
    }
}
