/*
 * Wraps an AdMob banner behind the AbstractBannerAd contract: load() builds a fresh AdView,
 * AdMobListener turns AdMob callbacks into AdEventListener calls and sets loaded, and destroy()
 * hands teardown to AdMobDestroyTask on the main looper.
 */
package com.cydelor.ad.bannerad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class AdMobBannerAd extends AbstractBannerAd {
    @Override
    public View getView() {
        // Detaches the banner from any earlier container so the caller can add it again.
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
        // With an empty unit id or no size this is a silent no-op, so loaded keeps its old value
        // and no callback fires.
        if (!TextUtils.isEmpty(adUnitId) && adSize != null) {
            loaded = false;
            // Each load builds a new view; the previous one is destroyed first.
            if (adView != null) {
                adView.destroy();
            }
            adView = new com.google.android.gms.ads.AdView(context.getApplicationContext());
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(adSize);
            adView.setAdListener(new AdMobListener(this));
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            // Destroy runs later on the main thread's queue; with no view the context is kept.
            new Handler(Looper.getMainLooper()).post(new AdMobDestroyTask(this));
        }
    }

    public AdMobBannerAd(Context context, String adUnitId, AdSize adSize) {
        super(context, adUnitId);
        this.adSize = adSize;
    }

    com.google.android.gms.ads.AdView adView;

    boolean loaded = false;

    private AdSize adSize;
}
