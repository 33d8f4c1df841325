/*
 * Adapts an AppLovin incentivized interstitial to RewardedAdBase. The constructor creates the
 * interstitial for the advertise key from the SDK instance of the application context. It then
 * builds five small listener objects, each holding this ad and forwarding SDK events to its
 * listener field. load preloads with the load listener, and show plays with the other four once
 * the interstitial is ready. destroy drops the interstitial and the context.
 */
package com.cydelor.ads.video;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinRewardedAd extends RewardedAdBase {

    AppLovinRewardedAd(Context context, String advertiseKey) {
        super(context, advertiseKey);
        interstitial = AppLovinIncentivizedInterstitial.create(advertiseKey,
                AppLovinSdk.getInstance(context.getApplicationContext()));
        initListeners();
    }

    private void initListeners() {
        loadListener = new AppLovinLoadListener(this);
        rewardListener = new AppLovinRewardListener(this);
        displayListener = new AppLovinDisplayListener(this);
        clickListener = new AppLovinClickListener(this);
        playbackListener = new AppLovinPlaybackListener(this);
    }

    @Override
    void show(Activity activity) {
        // Showing without a ready ad does nothing and calls no listener.
        if (isReady()) {
            interstitial.show(context.getApplicationContext(),
                    rewardListener,playbackListener,displayListener,clickListener);
        }
    }

    @Override
    boolean isReady() {
        return interstitial != null && interstitial.isAdReadyToDisplay();
    }

    @Override
    void load() {
        if (interstitial != null) {
            interstitial.preload(loadListener);
        }
    }

    @Override
    void destroy() {
        interstitial.preload(null);
        // With interstitial null, load does nothing and isReady returns false, which also blocks
        // show.
        interstitial = null;
        context = null;
    }

    private AppLovinAdLoadListener loadListener;
    private AppLovinAdRewardListener rewardListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    private AppLovinIncentivizedInterstitial interstitial;
}
