package com.cydelor.storyart.app;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelor.storyart.app.ad.NativeAdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Puts the test screen's native ad, its headline, into the screen's root.
 */
class NativeAdCallback implements NativeAdLoader.NativeAdListener {

    final AdTestActivity activity;
    final ViewGroup rootView;

    NativeAdCallback(AdTestActivity activity, ViewGroup rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public void onAdLoaded(UnifiedNativeAd ad) {
        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
        TextView headline = new TextView(activity);
        headline.setText(ad.getHeadline());
        adView.addView(headline);
        adView.setHeadlineView(headline);
        adView.setNativeAd(ad);
        rootView.addView(adView);
    }

    @Override
    public void onAdFailed(int errorCode) {
        Log.d("AdTestActivity", "native AD load failed: " + errorCode);
    }
}
