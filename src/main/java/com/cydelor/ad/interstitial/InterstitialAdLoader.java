/*
 * Loads one interstitial for an ad slot id by trying an ordered list of ad configurations, called
 * levels, each backed by one InterstitialAd2, and keeps the winner in currentAd for show. onLoad
 * checks the network and server permission and takes the level list from the server or else the
 * cache. It then either loads from level 0 one level at a time or, when a wait time is set and the
 * first two levels are sync, starts the leading run of sync levels at once. The loaded flag keeps
 * the first chosen level final.
 */
package com.cydelor.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydelor.R;
import com.cydelor.ad.server.AdItem;
import com.cydelor.adsdk.AdError2;
import com.cydelor.adsdk.AdSdk;
import com.cydelor.adsdk.AsyncAdTask;
import com.cydelor.adsdk.SwitchManager;
import com.cydelor.ads.log.AdLog;
import com.cydelor.ads.log.AdPrefs;
import com.cydelor.common.utils.ToastUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class InterstitialAdLoader extends AsyncAdTask {
    Context context;
    int adId;
    /**
     * Configurations by priority, with index 0 first. This stays null until the first onLoad and
     * is kept afterwards, so later onLoad calls reuse the same list and levelAds.
     */
    AdItem.AdInfo[] adInfos = null;
    /**
     * Tracking parameters keyed by level index. trackEvent creates them lazily, and destroy sends
     * them for each level that has an ad.
     */
    protected Map<Integer, Map<String, String>> adParams = new HashMap<>();

    InterstitialListener listener;

    /**
     * Ad objects parallel to adInfos, created on demand by loadLevel or loadSyncLevel. A slot
     * stays null when its level was skipped.
     */
    InterstitialAd2[] levelAds = null;
    private InterstitialAd2 currentAd = null;
    //是否已销毁
    boolean destroyed = false;
    //是否已加载完成
    boolean loaded = false;
    //统计同步加载广告的个数，从0开始
    int syncLevelCount = 0;

    /**
     * Delay in milliseconds for startLoadTimer, taken in onLoad from the server or cached ad item.
     * When it is zero, onLoad always uses one-at-a-time mode.
     */
    private int waitTime = 0;

    /**
     * Makes startLoadTimer one-shot: once this is set, later calls post no further timeout.
     */
    boolean timerStarted = false;

    /**
     * Set by loadSyncLevel only when a sync level actually started loading with a listener
     * attached.
     */
    private boolean syncLoadStarted = false;

    /**
     * Runs the timeout on the main thread; destroy removes everything still queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Continues past the sync block once every non-null sync slot has its loaded flag set and no
     * level has won yet. Example: with syncLevelCount 3, slot 1 null and slots 0 and 2 flagged,
     * this calls loadLevel(3).
     */
    final void loadNextLevelIfSyncDone() {
        if (loaded) {
            return;
        }

        for (int i = 0; i < syncLevelCount; i++) {
            if (levelAds[i] != null && !levelAds[i].loaded) {
                return;
            }
        }

        AdLog.logVerbose("%d Interstitial ads sync load over, load next level ", adId);

        loadLevel(syncLevelCount);
    }

    /**
     * Scans from index 0, so a lower level wins even if a later one became ready first. If no sync
     * ad is ready, nothing changes.
     */
    final void tryShowSyncLoaded() {
        if (loaded) {
            return;
        }

        AdLog.logVerbose("%d  interstitial check all sync load", adId);

        int level = 0;
        for (int i = level; i < syncLevelCount; i++) {
            if (levelAds[i] != null && levelAds[i].isReady()) {
                selectLevel(i);
                break;
            }
        }
    }

    public InterstitialAdLoader(Context context, int id) {
        this.context = context;
        this.adId = id;
    }

    /**
     * Posts a TimeoutTask built with this loader after waitTime ms. Nothing is posted once a level
     * has won or a timer was already posted.
     */
    final void startLoadTimer() {
        if (loaded || timerStarted) {
            return;
        }

        timerStarted = true;

        AdLog.logVerbose("%d Interstitial  start timer ,wait %d", adId, waitTime);
        handler.postDelayed(new TimeoutTask(this), waitTime);
    }

    public InterstitialAd2 getCurrentAd() {
        return currentAd;
    }

    /**
     * loadLevel sets currentAd before that ad finishes loading, so this asks the ad itself rather
     * than trusting the loaded flag.
     */
    public boolean isReady() {
        if (currentAd == null) {
            return false;
        } else {
            return currentAd.isReady();
        }
    }

    /**
     * The fill is tracked before the destroyed check, so adParams records it even after destroy.
     * Otherwise this marks the loader loaded, makes level i current and notifies the listener.
     * Nothing in this class clears loaded, so selectLevel and the sync checks ignore any later
     * success.
     */
    final void onLevelLoaded(int i) {
        trackEvent(i, "request", "filled");
        if (destroyed)
            return;

        AdLog.logVerbose("adID : %d Interstitial index : %d ,loaded done !!! ", adId, i);
        InterstitialAd2 ad = levelAds[i];
        loaded = true;

        currentAd = ad;
        if (listener != null) {
            listener.onLoaded();
        }
    }

    /**
     * The loaded guard lets only the first chosen level reach onLevelLoaded.
     */
    final void selectLevel(int level) {
        if (loaded) {
            return;
        }

        currentAd = levelAds[level];
        onLevelLoaded(level);
    }

    /**
     * Checks run in order. A negative id aborts silently, and no network reports NETWORK_ERROR
     * through onPreLoadError. On the first call only, a server config that disallows this slot
     * reports PERIOD_ERROR.
     */
    @Override
    protected void onLoad() {
        if (adId < 0)
            return;

        if (!AdPrefs.isNetworkConnected(context)) {
            if (listener != null)
                listener.onPreLoadError(AdError2.NETWORK_ERROR);

            AdLog.logVerbose("network is not connected,stop request !");
            return;
        }

        if (adInfos == null) {
            //首次加载，还没有预先知道任何信息
            if (AdSdk.getInstance().getServerConfig() != null && !AdSdk.getInstance().getServerConfig().isShowAllowed(context, adId)) {
                if (listener != null) {
                    listener.onPreLoadError(AdError2.PERIOD_ERROR);
                }
                return;
            }

            // The server's levels and waitTime win. The cached list and cached waitTime are used
            // only when the server returns null or an empty array.
            adInfos = AdSdk.getInstance().getServerAdInfos(adId);

            if (adInfos != null && adInfos.length >= 1) {
                waitTime = AdSdk.getInstance().getAdItem(adId).waitTime;
            } else {
                adInfos = AdSdk.getInstance().getCachedAdInfos(adId);
                if (AdSdk.getInstance().getCachedAdItem(adId) != null) {
                    waitTime = AdSdk.getInstance().getCachedAdItem(adId).waitTime;
                }
            }

            if (adInfos == null || adInfos.length < 1) {
                if (listener != null) {
                    listener.onLoadError("Ad Config error.");
                }
                return;
            }

            // Sized once from the config. Later onLoad calls keep these slots, so ads created
            // earlier are reused.
            levelAds = new InterstitialAd2[adInfos.length];
        }

        //设置了等待时间且前两级都为同步加载时，同时加载开头所有的同步层级
        if (waitTime > 0 && adInfos.length > 1 && adInfos[0].isSync() && adInfos[1].isSync()) {
            // Counts and starts only the leading run of sync levels. For example, levels [sync,
            // sync, async, sync] give syncLevelCount 2, and level 3 is left out of the block.
            int i = 0;
            syncLevelCount = 0;
            syncLoadStarted = false;
            while (i < adInfos.length && adInfos[i].isSync()) {
                syncLevelCount++;
                loadSyncLevel(i);
                i++;
            }
            // If every sync level was skipped, no sync listener was attached, so loading moves
            // straight on to the first level after the block.
            if (!syncLoadStarted) {
                loadLevel(syncLevelCount);
            }
        } else {
            // One-at-a-time mode starts at level 0; loadLevel itself steps past levels it cannot
            // use.
            loadLevel(0);
        }
    }

    public void setListener(InterstitialListener adListener) {
        listener = adListener;
    }

    @Override
    public void loadAsync() {
        super.loadAsync();
    }

    /**
     * 启用某一层级索引的广告
     *
     * @param level Ad在集合中的顺位，优先级
     */
    final void loadLevel(final int level) {
        // Needs adInfos and levelAds set by onLoad. Going past the last level ends with "No
        // fill.", and each skip below recurses with level + 1, so the depth is at most
        // adInfos.length.
        if (level >= adInfos.length) {
            if (listener != null)
                listener.onLoadError("No fill.");
            return;
        }

        AdLog.logVerbose("%d InterstitialAds loadAd level %d", adId, level);

        if (adInfos[level] == null) {
            loadLevel(level + 1);
            return;
        }

        // 切换控制
        if (SwitchManager.isSwitchClosed(adInfos[level].channelId, adInfos[level].adTypeId)) {
            AdLog.logVerbose("%d Interstitial index： %d, channelId :  %d switch is close", adId, level, adInfos[level].channelId);
            loadLevel(level + 1);
            return;
        }

        // 如果当前广告超过加载限制次数
        if (AdPrefs.isAdFrequencyLimited(context, adId, adInfos[level])) {
            AdLog.logVerbose("%d InterstitialAds level %d exceed the limit,load next level ", adId, level);
            loadLevel(level + 1);
            return;
        }

        // The ad object is created once per level and reused on later attempts. A null result from
        // the factory is logged as UNKNOWN_CHANNEL and skipped next.
        if (levelAds[level] == null) {
            AdLog.logVerbose("%d InterstitialAdFactory.make: %s", adId, adInfos[level].toString());
            levelAds[level] = InterstitialAdFactory.create(context, adInfos[level], adId);
        }

        if (levelAds[level] == null) {
            AdLog.logVerbose("%d InterstitialAdFactory.make index : %d error : %s", adId, level, AdError2.UNKNOWN_CHANNEL.toString());
            loadLevel(level + 1);
            return;
        }

        //设置监听后开始加载
        levelAds[level].setListener(new ChainedInterstitialListener(this, level));

        // currentAd points at the level still loading, so isReady and show consult this ad until a
        // level wins.
        currentAd = levelAds[level];

        levelAds[level].load();
    }

    /**
     * Sends the collected params for each level that has both an ad and params, as long as context
     * is still set. It then passes every slot, null or not, to InterstitialAdFactory.destroy.
     */
    public void destroy() {
        AdLog.logVerbose("adID : %d Interstitial destroy ", adId);
        if (levelAds != null) {
            for (int i = 0; i < levelAds.length; i++) {
                InterstitialAd2 ad = levelAds[i];
                if (ad != null && adParams.get(i) != null && context != null) {
                    AdSdk.trackEvent(context, ad.adKey, adParams.get(i));
                }
                InterstitialAdFactory.destroy(ad);
            }
        }
        // Removing all callbacks cancels a pending TimeoutTask, and destroyed then stops
        // onLevelLoaded from notifying the listener.
        handler.removeCallbacksAndMessages(null);
        destroyed = true;
    }

    public void show(Activity activity) {
        // When nothing is ready, the user sees the common network error toast instead of an ad.
        if (currentAd == null || !this.isReady()) {
            ToastUtils.showShortToast(context, R.string.common_network_error);
            return;
        }
        currentAd.show(activity);
    }

    /**
     * Keeps one string map per level, seeded with apiVersion, country and slotId. "click" and
     * "show" are counters that ignore the passed value, so a third show on a level stores "3". Any
     * other event just overwrites its key, so "request" goes from "no_response" to "filled".
     */
    final void trackEvent(int level, String event, String value) {

        if (adParams.get(level) == null) {
            Map<String, String> params = new HashMap<>();
            params.put("apiVersion", "v1_5");
            params.put("country", Locale.getDefault().getCountry());
            params.put("slotId", "" + adId);

            adParams.put(level, params);
        }

        if ("click".equals(event)) {
            int clickTime = adParams.get(level).containsKey("click") ?
                    Integer.parseInt(adParams.get(level).get("click")) + 1 : 1;
            value = clickTime + "";
        } else if ("show".equals(event)) {
            int showTime = adParams.get(level).containsKey("show") ?
                    Integer.parseInt(adParams.get(level).get("show")) + 1 : 1;
            value = showTime + "";
        }
        adParams.get(level).put(event, value);
    }

    /**
     * 同步加载某一层级索引的广告
     *
     * @param level Ad在集合中的顺位，优先级
     */
    private void loadSyncLevel(final int level) {
        // Unlike loadLevel, the skips here just return and leave the slot null, so
        // loadNextLevelIfSyncDone passes over it.
        if (level >= adInfos.length) {
            if (listener != null)
                listener.onLoadError("No fill.");
            return;
        }

        AdLog.logVerbose("%d InterstitialAds loadAd level %d ,sync load", adId, level);

        if (adInfos[level] == null) {
            return;
        }

        // 切换控制
        if (SwitchManager.isSwitchClosed(adInfos[level].channelId, adInfos[level].adTypeId)) {
            AdLog.logVerbose("%d Interstitial index： %d, channelId :  %d switch is close", adId, level, adInfos[level].channelId);
            return;
        }

        // 如果当前广告超过加载限制次数
        if (AdPrefs.isAdFrequencyLimited(context, adId, adInfos[level])) {
            AdLog.logVerbose("%d InterstitialAds level %d exceed the limit,load next level ", adId, level);
            return;
        }

        if (levelAds[level] == null) {
            AdLog.logVerbose("%d InterstitialAdFactory.make: %s", adId, adInfos[level].toString());
            levelAds[level] = InterstitialAdFactory.create(context, adInfos[level], adId);
        }

        if (levelAds[level] == null) {
            AdLog.logVerbose("%d InterstitialAdFactory.make index : %d error : %s", adId, level, AdError2.UNKNOWN_CHANNEL.toString());
            return;
        }

        //设置监听后开始加载
        levelAds[level].setListener(new SyncInterstitialListener(this, level, level));
        // Set only after a listener is attached, which tells onLoad that at least one sync level
        // will report back.
        syncLoadStarted = true;

        levelAds[level].load();
        // Marks the request as unanswered until onLevelLoaded overwrites "request" with "filled"
        // for this level.
        trackEvent(level, "request", "no_response");
    }
}
