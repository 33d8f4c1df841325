/*
 * Loads one rewarded video for a slot id by walking its ordered ad configurations, then plays it
 * on request. onLoad, the AsyncAdTask hook, resolves the list and either tries levels in sequence
 * through loadLevel or starts the leading sync entries together through loadSyncLevel.
 * onVideoLoaded and useCachedAd set loaded, and the winning ad is kept in currentAd, which show()
 * plays. loadLevel also points currentAd at each level it tries. destroy() sends each level's
 * report map, hands the ads back to VideoAdCache and sets destroyed, so later load results no
 * longer reach the listener.
 */
package com.cydelor.ads.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydelor.ad.server.AdItem;
import com.cydelor.ads.log.AdLog;
import com.cydelor.ads.log.AdPrefs;
import com.cydelor.adsdk.AdError2;
import com.cydelor.adsdk.AsyncAdTask;
import com.cydelor.adsdk.SwitchManager;
import com.cydelor.adsdk.AdSdk;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoAdLoader  extends AsyncAdTask {

    private Context context;
    int adId;
    VideoAdListener listener;

    private AdItem.AdInfo[] adInfos = null;
    /**
     * Index-aligned with adInfos and filled through VideoAdCache.getOrCreate.
     */
    RewardedAdBase[] videoAds = null;
    private RewardedAdBase currentAd = null;
    /**
     * Set by destroy(). After that, onVideoLoaded still records the report but no longer updates
     * state or calls the listener.
     */
    boolean destroyed = false;

    boolean loaded = false;
    int syncCount = 0;
    /**
     * Timer delay in milliseconds from the slot's ad item. A value of zero or less turns off
     * parallel sync loading.
     */
    private int waitTime = 0;
    boolean timerStarted = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VideoAdLoader(Context context, int id) {
        this.context = context;
        this.adId = id;
    }

    /**
     * Called as sync ads finish. Loading falls through to the first level after the sync group
     * only once every ad in that group has failed. Example: with syncCount 2, levels 0 and 1
     * must both have failed before level 2 is tried.
     */
    final void checkSyncLoadOver() {
        if(loaded) {
            return;
        }
        for (int i = 0; i < syncCount; ++i) {
            if (videoAds[i] != null && !videoAds[i].failed) {
                return;
            }
        }

        AdLog.logVerbose("%d Video ads sync load over, load next level ", adId);
        loadLevel(syncCount);
    }

    final void checkAllSyncLoad() {
        if(loaded) {
            return;
        }

        AdLog.logVerbose("%d  Video check all sync load", adId);

        // Scans in priority order, so the lowest-index ready sync ad wins.
        for (int i = 0; i < syncCount; ++i) {
            if (videoAds[i] != null && videoAds[i].isReady()) {
                useCachedAd(i);
                break;
            }
        }
    }

    final void startTimer() {
        if (loaded || timerStarted) {
            return;
        }

        timerStarted = true;
        AdLog.logVerbose("%d Video  start timer ,wait %d", adId, waitTime);
        // LoadTimeoutTask runs on the main thread after waitTime milliseconds, and only one is
        // posted per loader.
        handler.postDelayed(new LoadTimeoutTask(this), waitTime);
    }

    final void onVideoLoaded(int index) {
        // Recorded before the destroyed check, so a fill after destroy still appears in the report
        // map.
        recordReport(index,"request","filled");
        if (destroyed) {
            return;
        }

        AdLog.logVerbose("adID : %d Video index : %d ,loaded done !!! ", adId, index);
        RewardedAdBase videoAd = videoAds[index];
        loaded = true;
        currentAd = videoAd;
        if (listener != null) {
            listener.onLoaded();
        }
    }

    @Override
    protected void onLoad() {
        // A negative id means no slot was set, so nothing is loaded and the listener is not
        // called.
        if(adId <0) return;
        boolean isConnected = AdPrefs.isNetworkConnected(context);
        if (!isConnected) {
            if (listener != null) {
                listener.onPreloadError(AdError2.NETWORK_ERROR);
            }
            AdLog.logVerbose("network is not connected,stop request !");
            return;
        }
        if (null == adInfos) {
            // The show-period check runs before the lists are fetched. adInfos stays null on
            // refusal, so each later call repeats the check.
            if (AdSdk.getInstance().getServerConfig() != null &&
                    !AdSdk.getInstance().getServerConfig().isShowAllowed(context, adId)) {
                if (listener != null) {
                    listener.onPreloadError(AdError2.PERIOD_ERROR);
                }
                AdLog.logVerbose("on load show period error");
                return;
            }
            adInfos = AdSdk.getInstance().getServerAdInfos(adId);
            // Uses the server list first, and the cached list with its wait time when the server
            // has no entries.
            if(adInfos !=null && adInfos.length>=1) {
                waitTime = AdSdk.getInstance().getAdItem(adId).waitTime;
            }else{
                adInfos = AdSdk.getInstance().getCachedAdInfos(adId);
                if(AdSdk.getInstance().getCachedAdItem(adId)!=null) {

                    waitTime = AdSdk.getInstance().getCachedAdItem(adId).waitTime;
                }
            }
            if (null == adInfos || adInfos.length < 1) {
                if (listener != null) {
                    listener.onLoadError("Ad Config error.");
                }
                return;
            }
            videoAds = new RewardedAdBase[adInfos.length];
        }

        // Parallel mode needs a positive wait time, two or more entries, and both of the first two
        // entries marked sync.
        if(waitTime>0 && adInfos.length >1 ) {
            if(!adInfos[0].isSync()|| !adInfos[1].isSync()) {
                loadLevel(0);
                return;
            }

            syncCount = 0;
            // Counts the leading run of sync entries and starts each one. Example: flags true,
            // true, false give syncCount 2.
            for(int i = 0;i<adInfos.length;i++) {
                if(!adInfos[i].isSync()) {
                    break;
                }

                ++syncCount;
                loadSyncLevel(i);
            }
            // Called right away so that, if every sync level was skipped, loading falls through to
            // level syncCount without waiting for a callback. A sync ad whose failed flag was just
            // reset keeps it waiting.
            checkSyncLoadOver();

        }else{
            loadLevel(0);
        }
    }

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAsync() {
        super.loadAsync();
    }

    final void loadLevel(int level) {
        // Beyond the last entry there is nothing left, so "No fill." ends the chain. Each skip
        // below recurses to the next level.
        if (level >= adInfos.length) {
            if (listener != null) {
                listener.onLoadError("No fill.");
            }
            return;
        }

        AdLog.logVerbose("%d VideoAds loadAd level %d", adId, level);
        if (adInfos[level] == null) {
            loadLevel(level + 1);
            return;
        }

        if(SwitchManager.isSwitchClosed(adInfos[level].channelId,adInfos[level].adTypeId)){
            AdLog.logVerbose("%d Video index： %d, channelId :  %d switch is close", adId, level, adInfos[level].channelId);
            loadLevel(level+1);
            return;
        }
        if (AdPrefs.isAdFrequencyLimited(context, adId, adInfos[level])) {
            AdLog.logVerbose("%d VideoAds level %d exceed the limit,load next level ", adId, level);
            loadLevel(level + 1);
            return;
        }

        if (videoAds[level] == null) {
            AdLog.logVerbose("%d VideoAdFactory.make: %s", adId, adInfos[level].toString());
            videoAds[level] = VideoAdCache.getOrCreate(context, adInfos[level]);
        }
        if (videoAds[level] == null) {
            AdLog.logVerbose("%d VideoAdFactory.make index : %d error : %s", adId, level, AdError2.UNKNOWN_CHANNEL.toString());
            loadLevel(level + 1);
            return;
        }

        videoAds[level].setListener(new ChainAdListener(this, level));
        // currentAd points at the level being tried before that level has loaded.
        currentAd = videoAds[level];
        videoAds[level].load();
    }


    final void useCachedAd(int loadedIndex){
        // Used for a sync ad that is already ready. The loaded guard keeps the first pick.
        if(loaded) {
            return;
        }

        currentAd = videoAds[loadedIndex];
        onVideoLoaded(loadedIndex);
    }

    public void destroy() {
        AdLog.logVerbose("adID : %d Video destroy ", adId);
        // Cancels any pending timeout so it cannot fire on a destroyed loader.
        handler.removeCallbacksAndMessages(null);
        if(videoAds !=null) {
            for (int i = 0; i < videoAds.length; ++i) {
                RewardedAdBase va = videoAds[i];
                if (null != va) {
                    // Each level's report map is sent under that ad's key before the ad goes back
                    // to VideoAdCache.
                    if (reportParams.get(i) != null) {
                        if(context !=null) {
                            AdSdk.trackEvent(context, va.advertiseKey, reportParams.get(i));
                        }
                    }
                }
                VideoAdCache.release(va);
            }
        }
        destroyed = true;
    }

    public void show(Activity activity) {
        if (currentAd == null) {
            return;
        }
        currentAd.show(activity);
        // Records the show with the server config when one exists. Nothing is recorded otherwise.
        if (AdSdk.getInstance().getServerConfig() != null) {
            AdSdk.getInstance().getServerConfig().recordShow(context, adId);
        }
        AdLog.logVerbose("%d Video saveShowPeriod", adId);
    }

    /**
     * Unlike loadLevel, skips here do not advance to another level, because the other sync
     * levels are already loading.
     */
    private void loadSyncLevel(int level) {
        if (level >= adInfos.length) {
            if (listener != null) {
                listener.onLoadError("No fill.");
            }
            return;
        }

        AdLog.logVerbose("%d VideoAds loadAd level %d ,sync load", adId,level);
        if (adInfos[level] == null) {
            return;
        }
        if(SwitchManager.isSwitchClosed(adInfos[level].channelId,adInfos[level].adTypeId)){
            AdLog.logVerbose("%d VideoAds index： %d, channelId :  %d switch is close", adId, level, adInfos[level].channelId);
            return;
        }

        if (AdPrefs.isAdFrequencyLimited(context, adId, adInfos[level])) {
            AdLog.logVerbose("%d VideoAds level %d exceed the limit,load next level ", adId, level);
            return;
        }

        if (videoAds[level] == null) {
            AdLog.logVerbose("%d VideoAdFactory.make: %s", adId,adInfos[level].toString());
            videoAds[level] = VideoAdCache.getOrCreate(context, adInfos[level]);
        }
        if (videoAds[level] == null) {
            AdLog.logVerbose("%d VideoAdFactory.make index : %d error : %s", adId,level, AdError2.UNKNOWN_CHANNEL.toString());
            return;
        }

        videoAds[level].setListener(new ChainLoadListener(this,level,level));
        // Cleared so checkSyncLoadOver treats this ad as pending until it finishes again.
        videoAds[level].failed = false;
        videoAds[level].load();
        // Marks this level as requested in its report map, with the value no_response.
        recordReport(level,"request","no_response");
    }


    /**
     * Report data keyed by level index, filled by recordReport and sent by destroy().
     */
    protected Map<Integer,Map<String,String>> reportParams = new HashMap<>();

    final void recordReport(int index , String key, String name) {
        // Creates the level's base map on first use, holding apiVersion v1_3, the device country
        // and the slot id.
        if (reportParams.get(index) == null) {
            Map<String, String> params = new HashMap<>();
            params.put("apiVersion", "v1_3");
            params.put("country", Locale.getDefault().getCountry());
            params.put("slotId", "" + adId);
            reportParams.put(index,params);
        }
        String value = name;
        // click and show are counters stored as strings that start at 1 and go up by one per call.
        // Any other key stores name as given.
        if ("click".equals(key)) {
            value = reportParams.get(index).containsKey("click") ? "" + (Integer.parseInt(reportParams.get(index).get("click")) + 1) : "1";
        } else if ("show".equals(key)) {
            value = reportParams.get(index).containsKey("show") ? "" + (Integer.parseInt(reportParams.get(index).get("show")) + 1) : "1";
        }

        reportParams.get(index).put(key, value);
    }

}
