/*
 * Static helpers around SharedPreferences, package info and network state for the ad SDK.
 * share_data holds the cached house ad with its show_at_ timestamp, the extracted video path and
 * the per-slot frequency counters. AdConfig holds the config JSON, sp_name_switch_for_ad the
 * country code and config version, config_pref arbitrary long values, and a separate file the
 * status flag. recordAdShow and isAdFrequencyLimited share the first_show_in_ and show_count_in_
 * keys, and cacheAdInfo writes the timestamp isShownRecently checks. The three config-JSON methods
 * are synchronized on the class, so they never interleave.
 */
package com.cydelor.ads.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cydelor.ad.server.AdItem;
import com.cydelor.ad.server.UfotoInterstitialAdInfo;
import com.cydelor.adsdk.AdConfigCache;
import com.cydelor.common.utils.JsonUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AdPrefs {
    /**
     * Preference file and key used only by saveStatus.
     */
    private static String prefsName = "SDK_INTOWOW";
    private static String statusKey = "SDK_INTOWOW_STATUS";

    /**
     * Key in share_data for the stored video path, written by saveVideoPath and read by
     * getVideoPath.
     */
    private static String videoPathKey = "ufo_ad_video_path";
    /**
     * Errors from close, including runtime ones, are swallowed; here it runs in finally blocks,
     * where a new exception would replace the method's result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable e) {
            // ignore
        }
    }
    /**
     * interval is in seconds and is compared in milliseconds. A missing show_at_ key defaults to
     * now, so the difference is about zero and the method returns true; a null adKey or a zero
     * interval returns false. Example: shown 10 hours ago with interval 43200 gives 36,000,000 <
     * 43,200,000, true.
     */
    public static boolean isShownRecently(Context context, String adKey, long interval) {
        if (adKey == null || interval == 0) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        long lastShowAt = preferences.getLong("show_at_" + adKey, System.currentTimeMillis());
        if (System.currentTimeMillis() - lastShowAt < interval * 1000) {
            return true;
        }
        return false;
    }
    public static long getFirstInstallTime(Context context) {
        PackageManager pm = context.getPackageManager();
        // Falls back to the current time if the package lookup fails.
        long firstInstallTime = System.currentTimeMillis();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            firstInstallTime = pi.firstInstallTime;
            AdLog.logVerbose("app install time : %s ", firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }
    public static String getVideoPath(Context context){
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        return preferences.getString(videoPathKey,"");
    }
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        // Returns 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        // Returns null when the package lookup fails.
        String versionName = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // Reports connected if any network is in the CONNECTED state; a missing service or
                // any exception counts as not connected.
                NetworkInfo[] networkInfos = connectivity.getAllNetworkInfo();
                if (networkInfos != null) {
                    for (int i = 0; i < networkInfos.length; i++) {
                        if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public synchronized static AdConfigCache readAdConfigFromAssets(Context context) {
        InputStream in = null;
        InputStreamReader inStr = null;
        try {
            in = context.getAssets().open("AdConfig.json");
            inStr = new InputStreamReader(in);
            // Reads the asset in 512-character chunks until read returns -1; sz is reused for the
            // count actually read, so only that many characters are appended.
            int sz = 512;
            char[] chArray = new char[sz];
            StringBuilder buf = new StringBuilder();
            while ((sz = inStr.read(chArray)) > 0) {
                buf.append(chArray, 0, sz);
            }
            // An empty asset or an IOException, such as a missing AdConfig.json, yields null; the
            // second constructor argument is 2 here and 1 in readAdConfigFromPrefs.
            if (!TextUtils.isEmpty(buf.toString())) {
                return new AdConfigCache(buf.toString(), 2);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed before the stream it wraps; both closes tolerate null when
            // opening failed.
            closeQuietly(inStr);
            closeQuietly(in);
        }
        return null;
    }

    public synchronized static AdConfigCache readAdConfigFromPrefs(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
        String adConfigString = preferences.getString("json", null);
        // An absent or empty json entry yields null.
        if (!TextUtils.isEmpty(adConfigString)) {
            return new AdConfigCache(adConfigString, 1);
        }
        return null;
    }

    public static boolean isAdFrequencyLimited(Context context, int slotId, AdItem.AdInfo mAdInfo) {
        boolean isAdFrequencyLimited = false;
        // A zero unit count or unit time disables limiting for that ad.
        if (null == mAdInfo || 0 == mAdInfo.unitNum || 0 == mAdInfo.unitTime) {
            return false;
        }
        long firstShowTimeOfCurrentCount;
        int adCountOfCurrentChannelIn1Hour;
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // 第一次广告展示的时间,默认当前时间
        String firstShowKey = "first_show_in_" + slotId + "_" + mAdInfo.channelId + "_" + mAdInfo.adTypeId;
        // A missing key defaults to now with a count of 0, so a new slot, channel and type
        // combination is never limited.
        firstShowTimeOfCurrentCount = preferences.getLong(firstShowKey, System.currentTimeMillis());
        String showCountKey = "show_count_in_" + slotId + "_" + mAdInfo.channelId + "_" + mAdInfo.adTypeId;
        adCountOfCurrentChannelIn1Hour = preferences.getInt(showCountKey, 0);
        // unitTime is in hours. Example: unitNum 3 and unitTime 1, first show 30 minutes ago with
        // 3 shows recorded: 1,800,000 < 3,600,000 and 3 >= 3, so limited. Once the window has
        // passed this returns false even before recordAdShow resets the counter.
        if (System.currentTimeMillis() - firstShowTimeOfCurrentCount < mAdInfo.unitTime * 3600000L) {
            if (adCountOfCurrentChannelIn1Hour >= mAdInfo.unitNum) {
                isAdFrequencyLimited = true;
            }
        }
        return isAdFrequencyLimited;
    }

    public static void saveCountryCode(Context context, String countryCode) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sp_name_switch_for_ad", Context.MODE_PRIVATE).edit();
        editor.putString("sp_key_country_code", countryCode);
        editor.apply();
    }

    /**
     * Maintains the counters read by isAdFrequencyLimited, keyed by slot, channel and ad
     * type.
     */
    public static void recordAdShow(Context context, int slotId, AdItem.AdInfo mAdInfo) {
        // Uses the same zero checks as isAdFrequencyLimited, so ads without limits leave no
        // counters.
        if (null == mAdInfo || 0 == mAdInfo.unitNum || 0 == mAdInfo.unitTime) {
            return;
        }
        long firstShowTimeOfCurrentCount;
        int adCountOfCurrentChannelIn1Hour;
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String firstShowKey = "first_show_in_" + slotId + "_" + mAdInfo.channelId + "_" + mAdInfo.adTypeId;
        // The first show for a slot, channel and type combination starts a window at now with a
        // count of 1.
        if (!preferences.contains(firstShowKey)) {
            // 如果没有,那么说明是第一次展示,记录属性
            editor.putLong("first_show_in_" + slotId + "_" + mAdInfo.channelId + "_" + mAdInfo.adTypeId, System.currentTimeMillis());
            editor.putInt("show_count_in_" + slotId + "_" + mAdInfo.channelId + "_" + mAdInfo.adTypeId, 1);
            editor.apply();
            return;
        }
        // 第一次广告展示的时间,默认当前时间
        firstShowTimeOfCurrentCount = preferences.getLong(firstShowKey, System.currentTimeMillis());
        String showCountKey = "show_count_in_" + slotId + "_" + mAdInfo.channelId + "_" + mAdInfo.adTypeId;
        adCountOfCurrentChannelIn1Hour = preferences.getInt(showCountKey, 0);

        // This check uses <= while isAdFrequencyLimited uses <, so a show exactly at the boundary
        // still counts toward the old window. Example: unitTime 2 and a show 3 hours after the
        // first: 10,800,000 > 7,200,000, so the window restarts at now with a count of 1.
        if (System.currentTimeMillis() - firstShowTimeOfCurrentCount <= mAdInfo.unitTime * 3600000L) {
            adCountOfCurrentChannelIn1Hour += 1;
        } else {
            //刷新第一次展示的时间
            adCountOfCurrentChannelIn1Hour = 1;
            editor.putLong("first_show_in_" + slotId + "_" + mAdInfo.channelId + "_" + mAdInfo.adTypeId, System.currentTimeMillis());
        }
        //每次都需要记录当前channel的总展示次数
        editor.putInt("show_count_in_" + slotId + "_" + mAdInfo.channelId + "_" + mAdInfo.adTypeId, adCountOfCurrentChannelIn1Hour);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following isAdFrequencyLimited call already sees the new count.
        editor.apply();
    }

    public static void saveVideoPath(Context context, String videoPath){
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        preferences.edit().putString(videoPathKey,videoPath).apply();
    }

    public synchronized static void saveAdConfigJson(Context context, String adConfigString) {
        // Empty input is ignored, so a blank response cannot overwrite a stored config.
        if (TextUtils.isEmpty(adConfigString)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
        preferences.edit().putString("json", adConfigString).apply();
    }

    public static void cacheAdInfo(Context context, UfotoInterstitialAdInfo adInfo, String adKey) {
        if (adInfo == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Caching also stamps show_at_ with now, the time isShownRecently measures from; a null
        // adInfo writes neither entry.
        editor.putLong("show_at_" + adKey, System.currentTimeMillis());
        editor.putString("cache_ad_" + adKey, JsonUtils.toJson(adInfo));
        editor.apply();
    }

    public static void saveConfigLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static UfotoInterstitialAdInfo getCachedAdInfo(Context context, String adKey) {
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        String cacheJson = preferences.getString("cache_ad_" + adKey, "");
        // Reads the entry cacheAdInfo wrote for the same adKey and deserializes it with JsonUtils;
        // restoreFromCache treats a null result as a miss.
        return JsonUtils.fromJson(cacheJson, UfotoInterstitialAdInfo.class);
    }

    public static String getConfigVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sp_name_switch_for_ad", Context.MODE_PRIVATE);
        return preferences.getString("sp_key_config_version", "");
    }
    public static void saveStatus(Context context, Boolean status){
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(statusKey, status).apply();
    }
    public static void saveConfigVersion(Context context, String configVersion) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sp_name_switch_for_ad", Context.MODE_PRIVATE).edit();
        editor.putString("sp_key_config_version", configVersion);
        editor.apply();
    }

    /**
     * Pairs with saveConfigLong on config_pref; def is returned when the key was never saved.
     */
    public static long getConfigLong(Context context, String key, long def) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        return preferences.getLong(key, def);
    }

    public static String getCountryCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sp_name_switch_for_ad", Context.MODE_PRIVATE);
        return preferences.getString("sp_key_country_code", "");
    }
}
