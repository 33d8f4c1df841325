/*
 * Turns the AppLovin hide event into onClosed on the owner's listener; the display event is
 * ignored, so nothing is reported when the ad appears.
 */
package com.cydelor.ads.video;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class AppLovinDisplayListener implements AppLovinAdDisplayListener {

    AppLovinDisplayListener(AppLovinRewardedAd parent) {
        owner = parent;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        owner.listener.onClosed();
    }

    private AppLovinRewardedAd owner;
}
