/*
 * Loads an interstitial ad's info either from a preferences cache kept for 12 hours or from the ad
 * server, and reports readiness and showing through the inherited listener. downloadVideo fetches
 * an archive into app storage. VideoDownloadListener then extracts it, and VideoUnzipListener
 * renames the single extracted file after the ad title and stores its path. Those two listeners
 * read the package-private fields set here. So downloadVideo must run before their callbacks, and
 * adInfo must still be set when extraction finishes.
 */
package com.cydelor.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cydelor.ad.server.AdServerApi;
import com.cydelor.ad.server.AdServerClient;
import com.cydelor.ad.server.UfotoInterstitialAdInfo;
import com.cydelor.ads.log.AdLog;
import com.cydelor.ads.log.AdPrefs;
import com.cydelor.common.network.download.DownloadManager;
import com.cydelor.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class UfoInterstitialAd extends InterstitialAd2 {

    /**
     * Directory name under the app's files directory; the downloaded archive is saved beside it
     * under the same name plus the URL's extension.
     */
    private final String cacheDirName = "video_ad";
    /**
     * Non-null means ready; destroy clears it, which also stops the rename after extraction.
     */
    UfotoInterstitialAdInfo adInfo;
    FileUtil.ExtractCallback unzipListener;
    /**
     * Set together by downloadVideo and read by the download and unzip listeners, which is why
     * they are package-private.
     */
    String fileExtension;
    String outputPath;
    String downloadPath;
    private int interstitialId = -1;

    public UfoInterstitialAd(Context context, String adKey, int interstitialId) {
        super(context, adKey);
        unzipListener = new VideoUnzipListener(UfoInterstitialAd.this);
        this.interstitialId = interstitialId;

    }

    @Override
    public void destroy() {
        adInfo = null;
        context = null;
    }

    @Override
    public boolean isReady() {
        return adInfo != null;
    }

    public UfotoInterstitialAdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public boolean show(Activity activity) {


        // Only notifies the listener, shown and then closed; nothing is displayed here.
        if (isReady()) {
            listener.onShown();
            listener.onDismissed();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the cached info only if the show_at_ timestamp for adKey is under 43200 seconds old;
     * cacheAdInfo writes that timestamp whenever it caches, so an entry is reused for 12 hours
     * after it was stored. Example: cached 11 hours ago gives 39,600,000 ms < 43,200,000 ms, a
     * hit.
     */
    private boolean restoreFromCache(Context appContext, String adKey) {
        UfotoInterstitialAdInfo cachedAdInfo = AdPrefs.getCachedAdInfo(appContext, adKey);
        if (cachedAdInfo != null && AdPrefs.isShownRecently(appContext, adKey, 43200L)) {
            adInfo = cachedAdInfo;
            return true;
        }
        return false;
    }

    void renameDownloadedFile(String realOutPath, String name) {
        try {
            if (null == realOutPath || "".equals(realOutPath)) {
                return;
            }

            File file = new File(realOutPath);
            if (!file.exists()) {
                return;
            }
            File[] files = file.listFiles();
            // Renaming applies only when extraction left exactly one entry; an empty or
            // multi-entry directory is left as is.
            if (null != files && files.length == 1) {

                File oldFile = files[0];

                String fileName = oldFile.getName();
                AdLog.logError("file name: " + fileName);
                // file suffix
                String waterMarkName = fileName.substring(fileName.lastIndexOf("."));
                // Example: extracted clip.mp4 with title Promo becomes outputPath/Promo.mp4. A
                // file name without a dot makes the substring above throw, which the catch below
                // swallows, leaving the file unchanged.
                File newFile = new File(realOutPath + File.separator + name + waterMarkName);
                // Refuses a title whose resolved path leaves the output directory, for example one
                // containing ../ segments.
                if (!isInsideDir(file, newFile)) {
                    return;
                }

                AdLog.logError("new file name: " + newFile.getPath());
                AdLog.logError("new file name: " + newFile.getAbsolutePath());
                // The path is saved only when the rename succeeds, so a failed rename keeps
                // whatever path was stored before.
                if (oldFile.renameTo(newFile)) {
                    AdPrefs.saveVideoPath(context, newFile.getPath());
                }
                AdLog.logError("file name: " + oldFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Compares canonical paths, so . and .. segments and symlinks are resolved first; the trailing
     * separator stops a sibling such as video_ad2 from matching video_ad. Canonicalising can throw
     * IOException, which renameDownloadedFile catches.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }

    private String getVideoDir() {
        String dir = context.getFilesDir().getAbsolutePath() + File.separator;
        return dir + cacheDirName;
    }

    /**
     * Needs adInfo set first; returns silently for an empty URL or one without a dot. Example: a
     * URL ending in clip.7z gives fileExtension .7z, outputPath filesDir/video_ad and downloadPath
     * filesDir/video_ad.7z.
     */
    void downloadVideo(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl) || adInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(videoUrl) || !videoUrl.contains(".")) {
            return;
        }

        fileExtension = videoUrl.substring(videoUrl.lastIndexOf("."));
        outputPath = getVideoDir();
        downloadPath = outputPath + fileExtension;

        DownloadManager.download(videoUrl, downloadPath, new VideoDownloadListener(UfoInterstitialAd.this));
    }

    @Override
    public void load() {
        // A cache hit reports onLoaded synchronously, before load returns, and skips the network
        // request.
        if (restoreFromCache(context, adKey)) {
            AdLog.logVerbose("%s Ufo Interstitial Ad cache hit!", adKey);
            if (adInfo != null) {
                AdLog.logVerbose("%s Ufo Interstitial Ad cache: " + adInfo.toString(), adKey);
                listener.onLoaded();
                return;
            }
        }
        AdServerApi adService = AdServerClient.getClient().create(AdServerApi.class);
        // The result arrives asynchronously through HouseAdCallback.
        adService.getInterstitialAd(adKey, Locale.getDefault().getLanguage(), AdServerClient.isDebug()).enqueue(new HouseAdCallback(UfoInterstitialAd.this));
    }
}
