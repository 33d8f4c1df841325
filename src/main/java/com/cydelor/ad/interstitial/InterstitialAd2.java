/*
 * Abstract base for one network's interstitial: it keeps the context, ad key and listener given to
 * it, plus a loaded flag, and subclasses supply loading, showing, readiness and teardown.
 */
package com.cydelor.ad.interstitial;

import android.app.Activity;
import android.content.Context;

import com.cydelor.adsdk.AdListener2;

public abstract class InterstitialAd2 implements AdListener2 {
    Context context = null;
    String adKey = null;
    InterstitialListener listener = null;
    protected boolean loaded = false;

    public InterstitialAd2(Context context, String adKey) {
        this.context = context;
        this.adKey = adKey;
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public abstract void load();
    public abstract boolean show(Activity activity);
    public abstract boolean isReady();
    public abstract void destroy();
}
