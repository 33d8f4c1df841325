package com.cydelor.storyart.app.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads one native ad for the ad test screen, handed on to AdMob's native ad loader.
 */
public class NativeAdLoader {

    /** AdMob's sample native ad unit, which the test screen asks. */
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";

    public interface NativeAdListener {
        void onAdLoaded(UnifiedNativeAd ad);

        void onAdFailed(int errorCode);
    }

    private final Activity activity;
    private NativeAdListener listener;

    public NativeAdLoader(Activity activity) {
        this.activity = activity;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdLoader adLoader = new AdLoader.Builder(activity, AD_UNIT_ID)
                .forUnifiedNativeAd(ad -> {
                    if (listener != null) {
                        listener.onAdLoaded(ad);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (listener != null) {
                            listener.onAdFailed(errorCode);
                        }
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
