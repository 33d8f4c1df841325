/*
 * Relays Vungle playback events to the owning VungleRewardedAd's listener, with the same
 * unset-listener check and key match as VungleLoadListener. The end of playback reports the reward
 * and then the close, b reports a click, and errors become show errors. a, c, d and e do nothing.
 */
package com.cydelor.ads.video;

import android.text.TextUtils;

import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;
import com.cydelor.ads.log.AdLog;

class VunglePlayListener implements PlayAdCallback {

    VunglePlayListener(VungleRewardedAd parent) {
        owner = parent;
    }

    @Override
    public void onAdEnd(String advertiseKey, boolean complete, boolean isCTAClicked) {
        if (owner.listener == null) {
            AdLog.logVerbose("VideoAdsVungle", "mAdListener == null");
            return;
        }
        if (!TextUtils.isEmpty(advertiseKey)
                && advertiseKey.equals(owner.advertiseKey)) {
            // onRewarded runs before onClosed, so the listener already has the completion result
            // when it sees the close; the isCTAClicked argument is not used.
            owner.listener.onRewarded(complete);
            owner.listener.onClosed();
        }
    }

    @Override
    public void b(String advertiseKey) {
        if (owner.listener == null) {
            AdLog.logVerbose("VideoAdsVungle", "mAdListener == null");
            return;
        }
        if (!TextUtils.isEmpty(advertiseKey)
                && advertiseKey.equals(owner.advertiseKey)) {
            owner.listener.onClicked();
        }
    }

    /**
     * Play failures are reported through onShowError, with the key and the localized message.
     */
    @Override
    public void onError(String advertiseKey, VungleException e) {
        if (owner.listener == null) {
            AdLog.logVerbose("VideoAdsVungle", "mAdListener == null");
            return;
        }
        // A play error with an empty or different key is dropped without notice.
        if (!TextUtils.isEmpty(advertiseKey)
                && advertiseKey.equals(owner.advertiseKey)) {
            owner.listener.onShowError(
                    owner.advertiseKey
                    + " Ad fail to play, errorCode:"
                    + e.getLocalizedMessage());
        }
    }

    @Override
    public void a(String advertiseKey) {
    }

    @Override
    public void d(String advertiseKey) {
    }

    @Override
    public void e(String advertiseKey) {
    }

    @Override
    public void c(String advertiseKey) {
    }

    private VungleRewardedAd owner;
}
