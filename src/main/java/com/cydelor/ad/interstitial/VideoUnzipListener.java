/*
 * Finishes the video pipeline after extraction: on failure it clears the stored video path, and on
 * success it renames the extracted file after the ad title, which also stores the new path.
 */
package com.cydelor.ad.interstitial;

import com.cydelor.ads.log.AdLog;
import com.cydelor.ads.log.AdPrefs;
import com.cydelor.common.utils.FileUtil;

class VideoUnzipListener implements FileUtil.ExtractCallback {
    final UfoInterstitialAd interstitialAd;

    VideoUnzipListener(UfoInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onFailure(String file, String error) {
        AdLog.logVerbose("Seven unzip fail " + file + " " + error);
        AdPrefs.saveVideoPath(interstitialAd.context, "");
    }

    @Override
    public void onSuccess(String path) {
        AdLog.logVerbose("Seven unzip success " + path);
        // Skipped when destroy has already cleared adInfo, since no title is then available.
        if (interstitialAd.adInfo != null) {
            interstitialAd.renameDownloadedFile(interstitialAd.outputPath, interstitialAd.adInfo.adTitle);
        }
    }
}
