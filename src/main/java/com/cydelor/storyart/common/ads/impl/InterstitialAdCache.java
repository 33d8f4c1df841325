package com.cydelor.storyart.common.ads.impl;

import android.app.Activity;

import com.cydelor.ad.interstitial.InterstitialAdLoader;
import com.cydelor.ad.interstitial.InterstitialListener;
import com.cydelor.adsdk.AdError2;

/**
 * One interstitial slot: the SDK's loader for it, whether its ad is loaded or on screen, and the
 * app's callback that hears the load, the failure and the close.
 */
public class InterstitialAdCache implements InterstitialListener {

    public interface InterstitialAdCallback {
        void onAdLoaded();

        void onAdFailed();

        void onAdClosed();
    }

    private final int slotId;
    private InterstitialAdLoader loader;
    private InterstitialAdCallback callback;
    private boolean loaded = false;
    private boolean showing = false;

    public InterstitialAdCache(int slotId) {
        this.slotId = slotId;
    }

    public void setCallback(InterstitialAdCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts a load unless one is in flight or an ad is waiting; destroy() lets the next load start.
     */
    public void load(Activity activity) {
        if (loader != null) {
            return;
        }
        loader = new InterstitialAdLoader(activity, slotId);
        loader.setListener(this);
        loader.loadAsync();
    }

    public boolean isLoaded() {
        return loaded && loader != null && loader.isReady();
    }

    public boolean isShowing() {
        return showing;
    }

    public void show(Activity activity) {
        if (isLoaded()) {
            loader.show(activity);
        }
    }

    public void destroy() {
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
        loaded = false;
        showing = false;
    }

    @Override
    public void onLoaded() {
        loaded = true;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    @Override
    public void onLoadError(String reason) {
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    @Override
    public void onPreLoadError(AdError2 error) {
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    @Override
    public void onShown() {
        showing = true;
    }

    @Override
    public void onDismissed() {
        showing = false;
        loaded = false;
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    @Override
    public void onClicked() {
    }

    @Override
    public void onAdImpression() {
    }
}
