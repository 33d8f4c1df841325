/*
 * Provider that VideoAdCache builds for channelId 20: it is never ready, and load, show and
 * destroy do nothing, so it never calls its listener.
 */
package com.cydelor.ads.video;

import android.app.Activity;
import android.content.Context;

public class NullRewardedAd extends RewardedAdBase {
    public NullRewardedAd(Context context, String advertiseKey) {
        super(context, advertiseKey);
    }

    @Override
    boolean isReady() {
        return false;
    }

    @Override
    void load() {

    }

    @Override
    void show(Activity activity) {

    }

    @Override
    void destroy() {

    }
}
