/*
 * Continues the share flow after the interstitial ad. On load, it makes sure a video path exists,
 * releases the ad slot and opens sharing. On failure, it only releases the slot, so sharing does
 * not go ahead.
 */
package com.cydelor.storyart.app

import com.cydelor.common.utils.LogUtil
import com.cydelor.storyart.common.ads.impl.InterstitialAdCache
import com.cydelor.storyart.common.ads.AdConstants
import com.cydelor.storyart.common.ads.InterstitialAdManager
import com.cydelor.storyart.common.net.ToastHelper
import com.cydelor.storyart.common.net.StoragePaths

/*
 * Ad callback for share.
 */
class ShareAdListener(private val activity: MvEditorActivity) : InterstitialAdCache.InterstitialAdCallback {
    override fun onAdFailed() {
        LogUtil.d("MvEditorActivity", "Share AD failed")
        InterstitialAdManager.getInstance().release(AdConstants.slotIdThird)
    }

    override fun onAdLoaded() {
        LogUtil.d("MvEditorActivity", "Share AD done")
        if (activity.videoPath == null) {
            // Without appConfig, no output file is created: the user sees a failure toast, and the
            // ad slot stays unreleased.
            if (activity.appConfig == null) {
                ToastHelper.showToast(activity, "Save Video Fail")
                return
            }
            activity.setVideoPath(StoragePaths.createVideoFile().path)
        }
        InterstitialAdManager.getInstance().release(AdConstants.slotIdThird)
        activity.runOpenShare(activity.videoPath!!)
    }

    override fun onAdClosed() {
    }
}
