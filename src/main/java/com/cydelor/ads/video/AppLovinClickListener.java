/*
 * Forwards AppLovin ad clicks to the owning AppLovinRewardedAd's listener as onClicked, so that
 * listener must be set before a click arrives.
 */
package com.cydelor.ads.video;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

class AppLovinClickListener implements AppLovinAdClickListener {

    AppLovinClickListener(AppLovinRewardedAd parent) {
        owner = parent;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        owner.listener.onClicked();
    }

    private AppLovinRewardedAd owner;
}
