package com.cydelor.storyart.common.ads.impl;

import android.app.Activity;

import com.cydelor.ads.video.VideoAdListener;
import com.cydelor.ads.video.VideoAdLoader;
import com.cydelor.adsdk.AdError2;

/**
 * One reward video slot: the SDK's video loader for it, whether its video is loaded, and the
 * app's callback.
 */
public class RewardVideoCache implements VideoAdListener {

    public interface RewardVideoCallback {
        void onRewardEarned(boolean rewarded);

        void onAdLoaded();

        void onAdFailed();

        void onAdShown();

        void onAdClicked();

        void onAdClosed();
    }

    private final int slotId;
    private VideoAdLoader loader;
    private RewardVideoCallback callback;
    private boolean loaded = false;

    public RewardVideoCache(int slotId) {
        this.slotId = slotId;
    }

    public void setCallback(RewardVideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts a load unless one is in flight or a video is waiting; destroy() lets the next load start.
     */
    public void load(Activity activity) {
        if (loader != null) {
            return;
        }
        loader = new VideoAdLoader(activity, slotId);
        loader.setListener(this);
        loader.loadAsync();
    }

    public boolean isLoaded() {
        return loaded && loader != null;
    }

    public void show(Activity activity) {
        if (!isLoaded()) {
            return;
        }
        loaded = false;
        loader.show(activity);
        if (callback != null) {
            callback.onAdShown();
        }
    }

    public void destroy() {
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
        loaded = false;
    }

    @Override
    public void onLoaded() {
        loaded = true;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    @Override
    public void onRewarded(boolean rewarded) {
        if (callback != null) {
            callback.onRewardEarned(rewarded);
        }
    }

    @Override
    public void onClicked() {
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    @Override
    public void onClosed() {
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    @Override
    public void onLoadError(String error) {
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    @Override
    public void onShowError(String error) {
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    @Override
    public void onPreloadError(AdError2 error) {
        if (callback != null) {
            callback.onAdFailed();
        }
    }
}
