/*
 * Adapts a Vungle placement, identified by adKey, to the InterstitialAd2 interface. Readiness,
 * loading and playing go straight to the static Vungle API. Results come back through one load
 * listener and one play listener, created in the constructor and reused for every call.
 */
package com.cydelor.ad.interstitial;

import android.app.Activity;
import android.content.Context;

import com.cydelor.ads.log.AdLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleInterstitialAd extends InterstitialAd2 {

    private LoadAdCallback loadListener;
    private PlayAdCallback playListener;

    public VungleInterstitialAd(Context context, String adKey) {
        super(context, adKey);
        initListeners();
    }

    private void initListeners() {
        loadListener = new VungleLoadListener(VungleInterstitialAd.this);
        playListener = new VunglePlayListener(VungleInterstitialAd.this);
    }


    @Override
    public void destroy() {
        context = null;
    }

    @Override
    public boolean isReady() {
        return Vungle.canPlayAd(adKey);
    }

    @Override
    public void load() {
        // When the SDK is not initialized, load does nothing and no listener callback fires, so
        // callers see neither onLoaded nor onLoadError.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(adKey, loadListener);
        }
    }

    @Override
    public boolean show(Activity activity) {
        if (!isReady()) {
            AdLog.logVerbose("InterstitialAdsVungle", "mInterstitialAd is not ready,wait for a moment");
            return false;
        }
        // Returning true means only that playback was requested; shown, clicked and dismissed
        // events arrive later through playListener.
        Vungle.playAd(adKey, new AdConfig(), playListener);
        return true;
    }

}
