/*
 * Shows one banner ad inside this layout by walking an ordered list of ad configurations for a
 * slot id. load() resolves the list, using the server copy first and the cached copy otherwise. It
 * then either tries levels one at a time through loadLevel or, when a wait time is set and the
 * first two entries are marked sync, starts every leading sync entry at once through
 * loadSyncLevel. The loaded flag, the bannerAds array (index-aligned with adInfos) and syncCount
 * are shared by all paths, and onAdReady lets only the first ready ad be shown. destroy() sends
 * the per-level report maps and releases each ad.
 */
package com.cydelor.ad.bannerad;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cydelor.R;
import com.cydelor.ad.server.AdItem;
import com.cydelor.ads.log.AdLog;
import com.cydelor.ads.log.AdPrefs;
import com.cydelor.adsdk.AdError2;
import com.cydelor.adsdk.AdEventListener;
import com.cydelor.adsdk.AdListener2;
import com.cydelor.adsdk.SwitchManager;
import com.cydelor.adsdk.AdSdk;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdView extends RelativeLayout implements AdListener2 {

    int adId;
    AdEventListener listener;
    Context context = null;
    /**
     * Ad configurations in priority order. This is null until the first load() resolves it, and it
     * is reset to null after a show-period refusal so the next load() resolves it again.
     */
    AdItem.AdInfo[] adInfos = null;
    /**
     * One ad per entry of adInfos at the same index. Each is created lazily by BannerAdFactory and
     * kept across load() calls, so an ad that has already loaded can be shown from cache.
     */
    AbstractBannerAd[] bannerAds = null;
    /**
     * Stays null when the view is built from XML without a bannerSize attribute, unless setAdSize
     * sets it later.
     */
    private BannerSize size;

    /**
     * Set once an ad has been placed in the layout. checkSyncLoadOver, checkAllSyncLoad,
     * startTimer, loadSyncLevel and onAdReady check it first, so a later ad cannot replace the
     * shown one through them.
     */
    boolean loaded = false;
    /**
     * Number of leading sync entries started in parallel. Only indexes below it are checked by
     * checkSyncLoadOver and checkAllSyncLoad, and loadLevel(syncCount) is the first level after
     * the group.
     */
    int syncCount = 0;
    /**
     * Delay in milliseconds for the timer task, taken from the slot's ad item. A value of zero or
     * less disables parallel sync loading in load().
     */
    private int waitTime = 0;
    boolean timerStarted = false;
    /**
     * True only when loadSyncLevel actually started a load during the current load() pass.
     */
    private boolean syncLoadStarted = false;
    /**
     * Bound to the main looper so the timer task runs on the UI thread, where the layout may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.AdView);
        // adId falls back to -1 when the XML has no id attribute.
        adId = a.getInteger(R.styleable.AdView_id,-1);
        String strBannerSize = a.getString(R.styleable.AdView_bannerSize);
        // A missing or empty bannerSize attribute skips both switches and leaves size null.
        if(!TextUtils.isEmpty(strBannerSize)){
            int _size = 0;
            // An unknown name ends as -1, which the second switch turns into MEDIUM.
            switch (strBannerSize) {
                case "height_small":
                    _size = 0;
                    break;
                case "height_medium":
                    _size = 1;
                    break;
                case "height_large":
                    _size = 2;
                    break;
                case "height_smart":
                    _size = 3;
                    break;
                default:
                    _size =-1;
            }
            switch(_size) {
                case 0:
                    size = BannerSize.SMALL;
                    break;
                case 1:
                    size = BannerSize.MEDIUM;
                    break;
                case 2:
                    size = BannerSize.LARGE;
                    break;
                case 3:
                    size = BannerSize.SMART;
                    break;
                default:
                    size = BannerSize.MEDIUM;
            }
        }

        // Returns the TypedArray to the framework, so it must not be read after this.
        a.recycle();
    }

    public void setAdId(int id) {
        this.adId = id;
    }
    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void setAdSize(BannerSize size) {
        this.size = size;
    }

    /**
     * Falls through to the first level after the sync group once no sync ad is still pending. Null
     * slots, left by skips in loadSyncLevel, count as done. Example: with syncCount 2, slot 0
     * failed and slot 1 null, loadLevel(2) runs.
     */
    final void checkSyncLoadOver() {
        if(loaded) {
            return;
        }

        for (int i = 0; i < syncCount; ++i){
            if (bannerAds[i] != null && !bannerAds[i].failed) {
                return;
            }
        }

        AdLog.logVerbose("%d Banner ads sync load over, load next level ", adId);
        loadLevel(syncCount);
    }

    final void checkAllSyncLoad() {
        if(loaded) {
            return;
        }

        AdLog.logVerbose("%d  Banner check all sync load", adId);

        // Scans in priority order, so the lowest-index loaded sync ad wins even if a later one
        // finished first.
        for (int i = 0; i < syncCount; ++i) {
            if (bannerAds[i] != null && bannerAds[i].isLoaded()) {
                onAdReady(i);
                break;
            }
        }
    }

    final void load() {
        boolean isConnected = AdPrefs.isNetworkConnected(context);
        // Without a network it reports NETWORK_ERROR and leaves adInfos as it was, so a later call
        // can retry.
        if (!isConnected) {
            if (listener != null) {
                listener.onAdLoadFailed(AdError2.NETWORK_ERROR);
            }
            AdLog.logVerbose("network is not connected,stop request !");
            return;
        }

        // Configuration is resolved only on the first successful call. Later calls reuse adInfos
        // and bannerAds, which lets ads that have already loaded be shown from cache.
        if (null == adInfos) {
            adInfos = AdSdk.getInstance().getServerAdInfos(adId);
            if (AdSdk.getInstance().getServerConfig() != null &&
                    !AdSdk.getInstance().getServerConfig().isShowAllowed(context, adId)) {
                if (listener != null) {
                    listener.onAdLoadFailed(AdError2.PERIOD_ERROR);
                }
                AdLog.logVerbose("on load show period error");
                // Cleared so that the next load() runs the show-period check again.
                adInfos = null;
                return;
            }
            // The server list wins when it has entries. Otherwise the cached list and the cached
            // item's wait time are used.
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
                    listener.onAdShowFailed(AdError2.CONFIG_ERROR);
                }
                return;
            }
            bannerAds = new AbstractBannerAd[adInfos.length];
        }

        // Parallel mode needs a positive wait time, at least two entries, and both of the first
        // two entries marked sync. Anything else walks the levels one by one from level 0.
        if(waitTime>0 && adInfos.length >1 ) {

            if(!adInfos[0].isSync()|| !adInfos[1].isSync()) {
                loadLevel(0);
                return;
            }

            syncCount = 0;
            syncLoadStarted = false;
            // Counts and starts the leading run of sync entries. Example: sync flags true, true,
            // false, true give syncCount 2, start levels 0 and 1 together, and leave level 3
            // reachable only through loadLevel.
            for(int i = 0;i<adInfos.length;i++) {
                if(!adInfos[i].isSync()) {
                    break;
                }
                ++syncCount;
                loadSyncLevel(i);
            }
            // If every sync entry was skipped or served from cache, no load is pending, so the
            // sequential walk resumes right after the group unless an ad is already shown.
            if (!syncLoadStarted && !loaded) {
                loadLevel(syncCount);
            }

        }else{
            loadLevel(0);
        }
    }

    final void startTimer() {
        // Allows at most one timer per view, and none once an ad is shown.
        if (loaded || timerStarted) {
            return;
        }
        timerStarted = true;
        AdLog.logVerbose("start timer ,wait %d", waitTime);
        handler.postDelayed(new AdTimerTask(AdView.this), waitTime);
    }

    public void loadAsync() {
        // Runs InitTask on the SDK executor instead of the calling thread.
        Runnable task = new InitTask(this);
        AdSdk.getInstance().getExecutor().execute(task);
    }

    private void loadSyncLevel(int level) {
        // Skip conditions return without trying another level, because load() handles the rest of
        // the sync group and any fall-through.
        if (level >= adInfos.length || adInfos[level] == null || loaded) {
            return;
        }

        AdLog.logVerbose("%d BannerAd loadAd level %d , sync load", adId,level);
        if(SwitchManager.isSwitchClosed(adInfos[level].channelId,adInfos[level].adTypeId)){
            AdLog.logVerbose("%d banner index： %d, channelId :  %d switch is close", adId, level, adInfos[level].channelId);
            return;
        }
        if (AdPrefs.isAdFrequencyLimited(context, adId, adInfos[level])) {
            AdLog.logVerbose("%d BannerAd level %d exceed the limit,load next level ", adId, level);
            return;
        }

        if (bannerAds[level] == null) {
            AdLog.logVerbose("%d BannerAdFactory.make: %s", adId,adInfos[level].toString());
            bannerAds[level] = BannerAdFactory.make(context, adInfos[level], size);
        }
        if (bannerAds[level] == null) {
            AdLog.logVerbose("%d BannerAd loadAd %d, onError %s", adId,level,AdError2.UNKNOWN_CHANNEL.toString());
            return;
        }

        // A previously loaded ad is shown at once and marks the view loaded, so no listener is
        // attached and no request is made.
        if (bannerAds[level].isLoaded()) {
            AdLog.logVerbose("%d BannerAd loadAd level %d by cache.", adId, level);
            if (bannerAds[level].getView() != null) {
                loaded = true;
                removeAllViews();
                addView(bannerAds[level].getView());
                if (listener != null) {
                    listener.onAdShown(bannerAds[level]);
                }
            }
            return;
        }

        IndexedSyncListener listener = new IndexedSyncListener(this,level,level);
        bannerAds[level].setListener(listener);
        // Tells load() that a load is pending, so it must not fall through to loadLevel itself.
        syncLoadStarted = true;
        bannerAds[level].load();
        // Marks this level as requested in its report map, with the value no_response.
        recordReport(level,"request","no_response");
    }

    public void destroy() {
        AdLog.logVerbose("%d BannerAd destroy", adId);
        // Drops a pending timer task so it cannot act on a destroyed view.
        handler.removeCallbacksAndMessages(null);
        if (bannerAds != null) {
            for (int i = 0; i < bannerAds.length; ++i) {
                AbstractBannerAd bannerAd = bannerAds[i];
                if (bannerAd != null) {
                    // Each level with collected report data is sent as one event under that ad's
                    // unit id before the ad is released.
                    if (reportParams.get(i) != null) {
                        if(context !=null) {
                            AdSdk.trackEvent(context, bannerAd.adUnitId, reportParams.get(i));
                        }
                    }
                    BannerAdFactory.release(bannerAd);
                }
            }
        }
    }

    private void onBannerLoaded(int loadedIndex) {
        // Set before the view check, so a ready ad without a view still blocks the guarded paths
        // from showing another ad.
        loaded = true;
        AdLog.logVerbose("%d BannerAd loadAd index :%d, loaded done !!!", adId, loadedIndex);
        AbstractBannerAd ad = bannerAds[loadedIndex];
        if (ad != null && ad.getView() != null) {
            removeAllViews();
            addView(ad.getView());
            if (listener != null) {
                listener.onAdShown(ad);
            }
            // Records this show in AdPrefs for the slot and the winning level's configuration.
            AdPrefs.recordAdShow(context, adId, adInfos[loadedIndex]);
        }
    }

    final void onAdReady(int loadedIndex) {
        // The first ready ad wins, and later calls are ignored.
        if(loaded) {
            return;
        }
        onBannerLoaded(loadedIndex);
    }

    final void loadLevel(int level) {
        // Past the last level nothing is left, so NO_FILL ends the chain. Example: with three
        // entries where level 0's switch is closed, level 1 is frequency-limited and the factory
        // returns null for level 2, the calls recurse to level 3 and report NO_FILL.
        if (level >= adInfos.length) {
            if (listener != null) {
                listener.onAdShowFailed(AdError2.NO_FILL);
            }
            return;
        }

        AdLog.logVerbose("%d BannerAd loadAd level %d", adId,level);
        if (adInfos[level] == null) {
            loadLevel(level + 1);
            return;
        }
        if(SwitchManager.isSwitchClosed(adInfos[level].channelId,adInfos[level].adTypeId)){
            AdLog.logVerbose("%d Banner index： %d, channelId :  %d switch is close", adId, level, adInfos[level].channelId);
            loadLevel(level+1);
            return;
        }

        if (AdPrefs.isAdFrequencyLimited(context, adId, adInfos[level])) {
            AdLog.logVerbose("%d BannerAd level %d exceed the limit,load next level ", adId, level);
            loadLevel(level + 1);
            return;
        }

        if (bannerAds[level] == null) {
            AdLog.logVerbose("%d BannerAdFactory.make: %s", adId,adInfos[level].toString());
            bannerAds[level] = BannerAdFactory.make(context, adInfos[level], size);
        }
        if (bannerAds[level] == null) {
            AdLog.logVerbose("%d BannerAd loadAd %d, onError %s", adId,level,AdError2.UNKNOWN_CHANNEL.toString());
            loadLevel(level + 1);
            return;
        }

        // A cached ad is shown directly and no new load is started for this level.
        if (bannerAds[level].isLoaded()) {
            AdLog.logVerbose("%d BannerAd loadAd level %d by cache.", adId, level);
            if (bannerAds[level].getView() != null) {
                removeAllViews();
                addView(bannerAds[level].getView());
                if (listener != null) {
                    listener.onAdShown(bannerAds[level]);
                }
            }
            return;
        }

        ViewAdListener listener = new ViewAdListener(this,level);
        bannerAds[level].setListener(listener);
        bannerAds[level].load();
        recordReport(level,"request","no_response");
    }

    /**
     * Report data keyed by level index, filled by recordReport and sent by destroy().
     */
    protected Map<Integer,Map<String,String>> reportParams = new HashMap<>();

    final void recordReport(int index , String key, String name) {
        // Creates the level's base map on first use, holding the API version, the device country
        // and the slot id.
        if (reportParams.get(index) == null) {
            Map<String, String> params = new HashMap<>();
            params.put("apiVersion", "v1_5");
            params.put("country", Locale.getDefault().getCountry());
            params.put("slotId", "" + adId);
            reportParams.put(index,params);
        }
        String value = name;
        // click and show are counters stored as decimal strings: the first call stores 1 and each
        // later call adds 1, so two shows leave show at 2. Any other key stores name, replacing an
        // earlier value.
        if ("click".equals(key)) {
            value = reportParams.get(index).containsKey("click") ? "" + (Integer.parseInt(reportParams.get(index).get("click")) + 1) : "1";
        } else if ("show".equals(key)) {
            value = reportParams.get(index).containsKey("show") ? "" + (Integer.parseInt(reportParams.get(index).get("show")) + 1) : "1";
        }

        reportParams.get(index).put(key, value);
    }


    /**
     * Builds the view in code, with the id and size given directly instead of read from XML
     * attributes.
     */
    public AdView(Context context, int id, BannerSize size) {
        super(context);
        this.context = context;
        this.adId = id;
        this.size = size;
    }
}
