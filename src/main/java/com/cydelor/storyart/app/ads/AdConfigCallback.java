/*
 * Applies remote configuration to an AdController after a fetch finishes. On success it copies
 * three integer settings and two on/off switches into the controller's fields, then loads the home
 * page and make video ads through the static AdController.instance. On failure it only logs.
 */
package com.cydelor.storyart.app.ads;

import android.util.Log;

import com.cydelor.storyart.media.RemoteConfigManager;

class AdConfigCallback implements RemoteConfigManager.FetchCallback {
    final AdController adController;
    final RemoteConfigManager configManager;

    AdConfigCallback(AdController controller, RemoteConfigManager manager){
        adController = controller;
        configManager = manager;
    }

    @Override
    public void onResult(boolean isSucceed) {
        if (isSucceed) {
            String homePageConfig = configManager.getString("HOME_PAGE_ADS");
            String makeVideoConfig = configManager.getString("MAKE_VIDEO_ADS");
            // The three parses run in order inside one try, so a bad value stops the ones after
            // it: if ADS_FREQ parses but HOMEPAGE_ADS_INDEX does not, interstitialFreq changes
            // while interstitialIndex and unavailableDays keep their earlier values.
            try {
                adController.interstitialFreq = Integer.parseInt(configManager.getString("ADS_FREQ"));
                adController.interstitialIndex = Integer.parseInt(configManager.getString("HOMEPAGE_ADS_INDEX"));
                adController.unavailableDays = Integer.parseInt(configManager.getString("Subs_expire_date"));
            } catch (NumberFormatException e) {
                Log.e("AdController", "fetchCallBackResult NumberFormatException: " + e);
            }
            Log.d("AdController", "fetchCallBackResult is Succeed" + " and homePageConfig = " + homePageConfig + ", makeVideoConfig = " + makeVideoConfig + ", mInterstitialFreq = " + adController.interstitialFreq + ", mInterstitialIndex = " + adController.interstitialIndex);
            // Only the exact string "1" enables a slot; any other value, including null for a
            // missing key, disables it.
            if ("1".equals(homePageConfig)) {
                adController.homePageRemoteEnabled = true;
            } else {
                adController.homePageRemoteEnabled = false;
            }
            if ("1".equals(makeVideoConfig)) {
                adController.makeVideoRemoteEnabled = true;
            } else {
                adController.makeVideoRemoteEnabled = false;
            }
            // The loads go through the static instance, so when it is null the switches are stored
            // but no ad is requested.
            if (AdController.instance != null) {
                AdController.instance.loadHomePageAd();
                AdController.instance.loadMakeVideoAd();
                return;
            }
            return;
        }
        Log.e("AdController", "fetchCallBackResult failed.");
    }
}
