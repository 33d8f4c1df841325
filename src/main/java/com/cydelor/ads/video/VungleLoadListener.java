/*
 * Relays Vungle load results to the owning VungleRewardedAd's listener. Each callback logs and
 * returns when the listener is unset. It forwards only when the reported key is non-empty and
 * equals the owner's key, so events for other keys are dropped.
 */
package com.cydelor.ads.video;

import android.text.TextUtils;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;
import com.cydelor.ads.log.AdLog;

class VungleLoadListener implements LoadAdCallback {
    VungleLoadListener(VungleRewardedAd parent) {
        owner = parent;
    }

    @Override
    public void onAdLoad(String advertiseKey) {
        if (owner.listener == null) {
            AdLog.logVerbose("VideoAdsVungle", "mAdListener == null");
            return;
        }

        if (!TextUtils.isEmpty(advertiseKey)
                && advertiseKey.equals(owner.advertiseKey)) {
            owner.listener.onLoaded();
        }
    }

    @Override
    public void onError(String advertiseKey, VungleException e) {
        if (owner.listener == null) {
            AdLog.logVerbose("VideoAdsVungle", "mAdListener == null");
            return;
        }
        if (!TextUtils.isEmpty(advertiseKey)
                && advertiseKey.equals(owner.advertiseKey)) {
            // The message joins the key, a fixed text and the exception's localized message.
            owner.listener.onLoadError(
                    owner.advertiseKey
                    + " Ad fail to load, errorCode:"
                    + e.getLocalizedMessage());
        }
    }

    private VungleRewardedAd owner;
}
