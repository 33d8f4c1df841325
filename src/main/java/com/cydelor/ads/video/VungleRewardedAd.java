/*
 * Adapts Vungle's static API to RewardedAdBase: readiness, loading and playing are all looked up
 * by the advertise key, using the two listener objects built at construction.
 */
package com.cydelor.ads.video;

import android.app.Activity;
import android.content.Context;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleRewardedAd extends RewardedAdBase {

    VungleRewardedAd(Context context, String advertiseKey) {
        super(context, advertiseKey);
        initListeners();
    }

    private void initListeners() {
        loadListener = new VungleLoadListener(this);
        playListener = new VunglePlayListener(this);
    }

    @Override
    void show(Activity activity) {
        if (isReady()) {
            Vungle.playAd(advertiseKey, new AdConfig(), playListener);
        }
    }

    @Override
    boolean isReady() {
        return Vungle.canPlayAd(advertiseKey);
    }

    @Override
    void load() {
        // Before the SDK is initialized, load does nothing and no load callback follows.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(advertiseKey, loadListener);
        }
    }

    @Override
    void destroy() {
        // Only the context is cleared; readiness stays with the SDK under the key.
        context = null;
    }

    private LoadAdCallback loadListener;
    private PlayAdCallback playListener;
}
