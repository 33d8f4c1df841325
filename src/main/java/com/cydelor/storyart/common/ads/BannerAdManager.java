package com.cydelor.storyart.common.ads;

import android.app.Activity;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.cydelor.ad.bannerad.AdView;
import com.cydelor.ad.bannerad.BannerSize;
import com.cydelor.adsdk.AdError2;
import com.cydelor.adsdk.AdEventListener;
import com.cydelor.adsdk.AdListener2;

/**
 * The app's banner slots, each an ad SDK AdView that the screens put into their containers once
 * it has a banner.
 */
public class BannerAdManager {

    public interface BannerStateListener {
        void onBannerLoaded();

        void onBannerFailed();
    }

    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_FAILED = 3;

    private static BannerAdManager instance;

    private final SparseArray<AdView> banners = new SparseArray<>();
    private final SparseIntArray states = new SparseIntArray();
    private final SparseArray<BannerStateListener> listeners = new SparseArray<>();

    public static synchronized BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    public synchronized void setListener(int slotId, BannerStateListener listener) {
        listeners.put(slotId, listener);
    }

    /**
     * Does nothing while the slot holds a banner view; destroyBanner lets the next load start.
     */
    public synchronized void loadBanner(Activity activity, int slotId) {
        if (banners.get(slotId) != null) {
            return;
        }
        AdView adView = new AdView(activity, slotId, BannerSize.MEDIUM);
        adView.setAdListener(new SlotListener(slotId));
        banners.put(slotId, adView);
        states.put(slotId, STATE_LOADING);
        adView.loadAsync();
    }

    public synchronized void destroyBanner(int slotId) {
        AdView adView = banners.get(slotId);
        if (adView != null) {
            adView.destroy();
            banners.remove(slotId);
        }
        states.delete(slotId);
    }

    public synchronized View getBannerView(int slotId) {
        return banners.get(slotId);
    }

    public synchronized boolean isLoaded(int slotId) {
        return states.get(slotId) == STATE_LOADED;
    }

    public synchronized boolean isFailed(int slotId) {
        return states.get(slotId) == STATE_FAILED;
    }

    private synchronized void onState(int slotId, int state) {
        if (banners.get(slotId) == null) {
            return;
        }
        states.put(slotId, state);
        BannerStateListener listener = listeners.get(slotId);
        if (listener == null) {
            return;
        }
        if (state == STATE_LOADED) {
            listener.onBannerLoaded();
        } else {
            listener.onBannerFailed();
        }
    }

    /**
     * The AdView reports a banner put into it through onAdShown and a slot that got none through
     * the two failures.
     */
    private class SlotListener implements AdEventListener {
        private final int slotId;

        SlotListener(int slotId) {
            this.slotId = slotId;
        }

        @Override
        public void onAdLoaded(AdListener2 loader) {
        }

        @Override
        public void onAdLoadFailed(AdError2 error) {
            onState(slotId, STATE_FAILED);
        }

        @Override
        public void onAdShown(AdListener2 shower) {
            onState(slotId, STATE_LOADED);
        }

        @Override
        public void onAdShowFailed(AdError2 error) {
            onState(slotId, STATE_FAILED);
        }

        @Override
        public void onAdClosed(AdListener2 shower) {
        }
    }
}
