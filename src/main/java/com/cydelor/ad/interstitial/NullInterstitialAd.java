/*
 * An inert InterstitialAd2. load starts nothing and fires no callback, isReady and show always
 * return false, and destroy only drops the context.
 */
package com.cydelor.ad.interstitial;

import android.app.Activity;
import android.content.Context;

/**
 * 空Ad类，永远不会加载成功
 */
public class NullInterstitialAd extends InterstitialAd2 {

    public NullInterstitialAd(Context context, String adKey) {
        super(context, adKey);
    }

    @Override
    public boolean show(Activity activity) {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void load() {

    }

    @Override
    public void destroy() {
        context = null;
    }
}
