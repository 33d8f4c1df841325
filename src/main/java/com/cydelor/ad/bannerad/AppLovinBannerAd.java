/*
 * Wraps an AppLovin banner: unlike the other wrappers, the AppLovinAdView and its load, display
 * and click listeners are created once in the constructor, and load() asks that same view for its
 * next ad. The listeners report through the base listener field and set loaded; destroy() posts
 * AppLovinDestroyTask to the main looper.
 */
package com.cydelor.ad.bannerad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinBannerAd extends AbstractBannerAd {
    @Override
    public View getView() {
        // A view can have only one parent; this removes the banner from its old parent.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load() {
        // After AppLovinDestroyTask has cleared adView, load does nothing.
        if (adView != null) {
            adView.loadNextAd();
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            // Destruction runs later on the main thread's queue; with no view nothing is cleared.
            new Handler(Looper.getMainLooper()).post(new AppLovinDestroyTask(this));
        }
    }

    AppLovinBannerAd(Context context, String adUnitId, AppLovinAdSize size) {
        super(context, adUnitId);
        adView = new AppLovinAdView(size, adUnitId, context.getApplicationContext());
        // Gives the view an id that does not clash with resource-generated ids.
        adView.setId(ViewCompat.generateViewId());
        setupListeners();
    }

    private void setupListeners() {
        adView.setAdLoadListener(new AppLovinLoadListener(this));
        adView.setAdDisplayListener(new AppLovinDisplayListener(this));
        adView.setAdClickListener(new AppLovinClickListener(this));
    }

    AppLovinAdView adView;
    /**
     * Set by AppLovinLoadListener on adReceived; only AppLovinDestroyTask clears it, load() does
     * not.
     */
    boolean loaded = false;
}
