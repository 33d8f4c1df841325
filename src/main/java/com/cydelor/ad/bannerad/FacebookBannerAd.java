/*
 * Wraps a Facebook banner: each load() builds a new AdView with the application context and a
 * FacebookAdListener, which reports back through the base listener and sets loaded; destroy()
 * posts FacebookDestroyTask to the main looper.
 */
package com.cydelor.ad.bannerad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdSize;

class FacebookBannerAd extends AbstractBannerAd {

    @Override
    public View getView() {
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
        // An empty unit id or missing size makes load a silent no-op.
        if (!TextUtils.isEmpty(adUnitId) && adSize != null) {
            loaded = false;
            // The previous view is destroyed before being replaced, and loaded is reset so
            // isLoaded() is false until the new ad arrives.
            if (adView != null) {
                adView.destroy();
            }
            adView = new com.facebook.ads.AdView(context.getApplicationContext(), adUnitId, adSize);
            FacebookAdListener adListener = new FacebookAdListener(this);
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            new Handler(Looper.getMainLooper()).post(new FacebookDestroyTask(this));
        }
    }

    FacebookBannerAd(Context context, String adUnitId, AdSize adSize) {
        super(context, adUnitId);
        this.adSize = adSize;
    }

    com.facebook.ads.AdView adView;

    boolean loaded = false;

    private AdSize adSize;
}
