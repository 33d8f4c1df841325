/*
 * Receives the result of UfoInterstitialAd.downloadVideo and, when the file has the SevenZ archive
 * extension, extracts it into the ad's output directory, handing the outcome to the ad's unzip
 * listener.
 */
package com.cydelor.ad.interstitial;

import android.text.TextUtils;

import com.cydelor.ads.log.AdLog;
import com.cydelor.common.network.download.DownloadListener;
import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.SevenZUtils;

class VideoDownloadListener implements DownloadListener {
    final UfoInterstitialAd interstitialAd;

    VideoDownloadListener(UfoInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onFailure(String url, int error, String msg) {
        // Download failures go to the same handler as extraction failures, which clears the saved
        // video path.
        interstitialAd.unzipListener.onFailure(url, msg);
    }

    @Override
    public void onSuccess(String path) {
        AdLog.logVerbose("download success " + path);
        AdLog.logVerbose("download success realOutPath:" + interstitialAd.outputPath);
        // Without an extension recorded by downloadVideo there is nothing to match, so the file is
        // not extracted.
        if (TextUtils.isEmpty(interstitialAd.fileExtension)) {
            return;
        }
        FileUtil.prepareDir(interstitialAd.outputPath);
        // Any other extension ends here: the downloaded file stays at downloadPath and no video
        // path is saved.
        if (interstitialAd.fileExtension.endsWith(SevenZUtils.ZipType.SEVEN_Z.getType())) {
            SevenZUtils.extract(interstitialAd.downloadPath, interstitialAd.outputPath + "/", interstitialAd.unzipListener);
        }
    }
}
