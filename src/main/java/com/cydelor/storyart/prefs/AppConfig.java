/*
 * Process-wide settings store: one lazily created instance captures the locale's country and
 * language at construction and reads or writes typed values in the private config_pref
 * SharedPreferences file, with some counters and flags kept in a separate app_data file. Reads go
 * straight to SharedPreferences on the calling thread, while most writes go through
 * PrefsUtil.putPrefByKey, which queues a commit on a background thread, so a read right after such
 * a write can still return the old value. The public context field must be assigned before any
 * config_pref method runs, because the file is opened from it on first use. Entitlement checks
 * such as isVip and isIapEnabled combine stored flags with the captured locale.
 */
package com.cydelor.storyart.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.common.utils.JsonUtils;
import com.cydelor.storyart.bean.NewResourceRepo;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.bean.GroupBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppConfig {
  /**
   * Null until the caller assigns it; the config_pref getters and setters dereference it, while
   * the methods that take a Context parameter use that one instead.
   */
  public Context context = null;

  public List<Object> extraList = new ArrayList<>();

  public List<Object> extraSlots = new ArrayList<>();

  /**
   * Cached handle to config_pref, opened from context by whichever getter or setter first finds it
   * null and reused afterwards.
   */
  private SharedPreferences prefs = null;

  /**
   * Starts at -1 and keeps that value until loadPackageInfo succeeds; a failed lookup leaves the
   * previous value in place.
   */
  private int versionCode = -1;

  private String versionName = null;

  /**
   * Set from the default locale's country in the constructor; getCountry2 returns it and
   * isInTargetCountry matches it.
   */
  public String country = null;

  private String regionTag = null;

  public boolean firstLaunchFlag = true;

  public boolean pendingRefresh = false;

  public boolean pendingSync = false;

  public boolean pendingCheck = false;

  /**
   * Exact, case-sensitive match against getCountry2(). An empty or null country never matches.
   */
  private List<String> targetCountries = new ArrayList<>(Arrays.asList(
      "US", "GB", "CA", "FR", "DE", "AU", "SA"));

  /**
   * Evaluated once, when the single instance is created, so later changes to the default locale
   * are not reflected.
   */
  public final String language = Locale.getDefault().getLanguage();

  private boolean hasSubsVipSp() {
    return getBooleanDefault("sp_key_subs_vip", false);
  }

  private boolean isInTargetCountry() {
    return this.targetCountries.contains(getCountry2());
  }

  public static AppConfig getInstance() {
    // Holder is initialized only on the first call, so the instance and its locale snapshot are
    // created then; class initialization guarantees that happens once, even with concurrent first
    // callers.
    return Holder.INSTANCE;
  }

  private void loadPackageInfo() {
    // Reads versionCode and versionName of this app's own package; NameNotFoundException is
    // printed and leaves both fields unchanged.
    PackageManager packageManager = this.context.getPackageManager();
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
      this.versionCode = packageInfo.versionCode;
      this.versionName = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  private boolean isEnglishLanguage() {
    // Case-insensitive, so a captured language of "EN" or "en" both count.
    return "en".equalsIgnoreCase(getLanguage());
  }

  private boolean hasInappVip() {
    return getBooleanDefault("sp_key_inapp_vip", false);
  }

  public String getString(String key, String defValue) {
    // Opens config_pref lazily; a key stored under another type makes the SharedPreferences getter
    // throw ClassCastException.
    if (this.prefs == null) {
      this.prefs = this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
    }
    return this.prefs.getString(key, defValue);
  }

  public void putLong(String key, long value) {
    if (this.prefs == null) {
      this.prefs = this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
    }
    // The write goes through PrefsUtil, which queues a commit on its background thread; getLong
    // sees the new value only once that commit has run.
    PrefsUtil.putPrefByKey(this.context, "config_pref", key, Long.valueOf(value));
  }

  public void putBoolean(String key, boolean value) {
    if (this.prefs == null) {
      this.prefs = this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
    }
    PrefsUtil.putPrefByKey(this.context, "config_pref", key, Boolean.valueOf(value));
  }

  public boolean isOpenHd() {
    // Defaults to true when setOpenHd was never called.
    return getBooleanDefault("is_open_hd", true);
  }

  public void setFirstSaveMv(boolean value) {
    putBooleanValue("sp_key_first_save_mv", value);
  }

  public void setSubsVip(boolean value) {
    putBooleanValue("sp_key_subs_vip", value);
  }

  public void setUnpaidUser(boolean value) {
    putBooleanValue("unpaid_user_tag", value);
  }

  public void setWatermarkSwitch(boolean value) {
    putBooleanValue("switch_watermark_tag", value);
  }

  public long getLastRequestSubTempTime() {
    return getLong("sp_key_last_request_sub_temp_time", 0);
  }

  public int getLastVersion() {
    return this.context.getSharedPreferences("config_pref", 0).getInt("last_version", 0);
  }

  public String getLastVideoPath() {
    return getString("sp_key_last_video_path", "");
  }

  public String getResourceLevel() {
    return getString("resource_level", "none");
  }

  public long getResourceLevelTime() {
    return getLong("get_resource_level_time", 0L);
  }

  public int getResourceLevelIndex() {
    // Maps the stored level to an index: "_low.7z" gives 0, a single space gives 1, "_high.7z"
    // gives 2, and the default "none" or any other string gives -1.
    String level = getString("resource_level", "none");
    if (level == null) {
      return -1;
    }
    if (level.equals(" ")) {
      return 1;
    }
    return level.equals("_low.7z") ? 0 : level.equals("_high.7z") ? 2 : -1;
  }

  public int getVersionCode() {
    // Re-reads package info on every call, so no earlier setup call is needed; if the lookup
    // fails, the last known code, initially -1, is returned.
    loadPackageInfo();
    return this.versionCode;
  }

  public String getVideoLevel() {
    return getString("video_level", "none");
  }

  public boolean isFirstEnterApp() {
    // True until setFirstEnterApp(false) has been committed.
    return getBooleanDefault("sp_key_first_enter_app", true);
  }

  public boolean isWatermarkOn() {
    return getBooleanDefault("switch_watermark_tag", true);
  }

  public boolean isIapEnabled() {
    // A stored 1 forces true and a stored 0 forces false; any other value, including the default
    // -1 when nothing was stored, falls through to the locale rule.
    int iapValue = getInt("sp_key_iap_value", -1);
    if (iapValue == 1) {
      return true;
    }
    if (iapValue == 0) {
      return false;
    }
    Log.d("T_ONE", "mCountry = " + this.country + ", mLanguage = " + this.language);
    // Example: country "GB" with language "en" gives true; "GB" with "de", or "IN" with "en",
    // gives false.
    return isInTargetCountry() && isEnglishLanguage();
  }

  public boolean isUnpaidUser() {
    return getBooleanDefault("unpaid_user_tag", false);
  }

  public boolean isVip() {
    // True if any one of the three stored flags is set; each defaults to false, and evaluation
    // stops at the first true flag.
    return getBooleanDefault("sp_key_vip_ads", false) || hasSubsVipSp() || hasInappVip();
  }

  public boolean isLoadPermission() {
    if (this.prefs == null) {
      this.prefs = this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
    }
    // Defaults to true when no value has been stored.
    return this.prefs.getBoolean("load_permission", true);
  }

  private AppConfig() {
    // Private so that Holder's instance is the only one; the country is read here, once.
    this.country = Locale.getDefault().getCountry();
  }

  public void incrementShareCount(Context context) {
    // Uses the context argument and the app_data file rather than config_pref; a stored 3 queues
    // 4, and a missing key counts as 0, so the first call stores 1.
    SharedPreferences appData = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    int count = appData.getInt("share_count", 0);
    PrefsUtil.putPrefByKey(context, "app_data", "share_count", count + 1);
  }

  public void setVideoLevel(String level) {
    putString("video_level", level);
  }

  public long getFirstStartTime() {
    // Long.MAX_VALUE when never set, which is later than any real timestamp, so comparisons
    // against the current time treat it as not yet started.
    return getLong("sp_key_first_start_time", Long.MAX_VALUE);
  }

  public int getIapValue() {
    return getInt("sp_key_iap_value", -1);
  }

  public void setVipAds(boolean value) {
    putBooleanValue("sp_key_vip_ads", value);
  }

  public String getLanguage() {
    return this.language;
  }

  public String getMusicFavorite() {
    // Returns null, not an empty string, when no favorite was stored.
    return getString("sp_key_music_favorite", null);
  }

  public int getInt(String key, int defValue) {
    if (this.prefs == null) {
      this.prefs = this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
    }
    return this.prefs.getInt(key, defValue);
  }

  public void putString(String key, String value) {
    if (this.prefs == null) {
      this.prefs = this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
    }
    // A null value is dropped by PrefsUtil.putPrefByKey without writing or removing anything, so
    // the previous value stays.
    PrefsUtil.putPrefByKey(this.context, "config_pref", key, value);
  }

  public void setInappVip(boolean value) {
    putBooleanValue("sp_key_inapp_vip", value);
  }

  public void setLastVideoPath(String path) {
    putString("sp_key_last_video_path", path);
  }

  public void setLoadPermission(boolean value) {
    if (this.prefs == null) {
      this.prefs = this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
    }
    // Unlike the queued setters, this applies directly on the cached handle, so the in-memory
    // value changes at once and the next isLoadPermission call sees it.
    this.prefs.edit().putBoolean("load_permission", value).apply();
  }

  public String getCountry2() {
    return this.country;
  }

  public long getLong(String key, long defValue) {
    if (this.prefs == null) {
      this.prefs = this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
    }
    return this.prefs.getLong(key, defValue);
  }

  public void putInt(String key, int value) {
    if (this.prefs == null) {
      this.prefs = this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
    }
    PrefsUtil.putPrefByKey(this.context, "config_pref", key, Integer.valueOf(value));
  }

  public void incrementRejectRateCount(Context context) {
    SharedPreferences appData = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    int count = appData.getInt("reject_rate_count", 0);
    // Same read-then-queue increment as incrementShareCount, on reject_rate_count in app_data.
    PrefsUtil.putPrefByKey(context, "app_data", "reject_rate_count", count + 1);
  }

  public void setResourceLevel(String level) {
    putString("resource_level", level);
  }

  public void setResourceLevelTime(long time) {
    putLong("get_resource_level_time", time);
  }

  public boolean getBoolean(String key) {
    if (this.prefs == null) {
      this.prefs = this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
    }
    // Defaults to true for any missing key; getBooleanDefault is the variant for callers that need
    // another default.
    return this.prefs.getBoolean(key, true);
  }

  public void putBooleanValue(String key, boolean value) {
    if (this.prefs == null) {
      this.prefs = this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
    }
    PrefsUtil.putPrefByKey(this.context, "config_pref", key, Boolean.valueOf(value));
  }

  public void setLastRequestSubTempTime(long time) {
    putLong("sp_key_last_request_sub_temp_time", time);
  }

  public boolean getBooleanDefault(String key, boolean defaultValue) {
    if (this.prefs == null) {
      this.prefs = this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
    }
    // Backing read for the flag getters above, each of which passes its own default for a missing
    // key.
    return this.prefs.getBoolean(key, defaultValue);
  }

  public void setLastVersion(int version) {
    // Applies directly to config_pref rather than through the queue, so getLastVersion returns the
    // new value immediately; it returns 0 if this never ran.
    SharedPreferences.Editor edit =
        this.context.getSharedPreferences("config_pref", Context.MODE_PRIVATE).edit();
    edit.putInt("last_version", version);
    edit.apply();
  }

  public void clearFilterPrefs() {
    // Removes every key in the separate FilterFactory file; config_pref and app_data are left
    // untouched.
    SharedPreferences.Editor edit =
        this.context.getSharedPreferences("FilterFactory", Context.MODE_PRIVATE).edit();
    edit.clear();
    edit.apply();
  }

  public void incrementLaunchCount(Context context) {
    SharedPreferences appData = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    int count = appData.getInt("launch_count", 0);
    // Same read-then-queue increment as incrementShareCount; getLaunchCount reads this key and
    // returns 0 before the first commit.
    PrefsUtil.putPrefByKey(context, "app_data", "launch_count", count + 1);
  }

  public void setOpenHd(boolean value) {
    putBooleanValue("is_open_hd", value);
  }

  public void putAppInt(Context context, String key, int value) {
    // putAppInt and getAppInt work on app_data, so values written here are not visible through
    // getInt, which reads config_pref.
    PrefsUtil.putPrefByKey(context, "app_data", key, Integer.valueOf(value));
  }

  public int getAppInt(Context context, String key, int defValue) {
    return context.getSharedPreferences("app_data", 0).getInt(key, defValue);
  }

  public long getAddTagTime() {
    // Opens config_pref directly and defaults to 0; a value set through setAddTagTime shows up
    // only after its queued commit has run.
    return this.context
        .getSharedPreferences("config_pref", Context.MODE_PRIVATE)
        .getLong("sp_key_add_tag_time", 0);
  }

  public void setAlreadyRated(Context context, boolean value) {
    PrefsUtil.putPrefByKey(context, "app_data", "already_rated", Boolean.valueOf(value));
  }

  public void setFirstEnterApp(boolean value) {
    putBooleanValue("sp_key_first_enter_app", value);
  }

  public void setAddTagTime(long j) {
    PrefsUtil.putPrefByKey(this.context, "config_pref", "sp_key_add_tag_time", Long.valueOf(j));
  }

  public void setFirstStartTime(long time) {
    putLong("sp_key_first_start_time", time);
  }

  // Appends the package query to resource URLs of the known hosts, once.
  public String appendTrackingQuery(Context context, String url) {
    // Example: with package name p, an http URL on either host gets "?cp=p&platform=1" appended;
    // passing that result in again returns it unchanged because it already ends with the query,
    // and null, empty, non-http or other-host URLs come back as given.
    String query = "?cp=" + context.getPackageName() + "&platform=1";
    if (!TextUtils.isEmpty(url) && url.startsWith("http") && (url.contains("res.cdn-one.example")
        || url.contains("sc-res.cdn-two.example")) && !url.endsWith(query)) {
      return url + query;
    }
    return url;
  }

  public void setMusicFavorite(String favorite) {
    putString("sp_key_music_favorite", favorite);
  }

  public void setIapValue(int i) {
    putInt("sp_key_iap_value", i);
  }

  public int getLaunchCount(Context context) {
    return context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getInt("launch_count", 0);
  }

  /**
   * The templates of the stored resource groups (the home screen's cache), by resource id.
   */
  public Map<Integer, CateBean> getCatMap(Context context) {
    Map<Integer, CateBean> map = new HashMap<>();
    // The JSON is read from app_data, because PrefsUtil.getPref uses that file, with "" as
    // default; a null body or a null list gives an empty map.
    NewResourceRepo.Body body = JsonUtils.fromJson((String) PrefsUtil.getPref(context, "sp_key_beat_mv_resource", ""), NewResourceRepo.Body.class);
    if (body == null || body.getList() == null) return map;
    // Null groups and groups without a resource list are skipped; when two templates share a
    // resId, the one seen later replaces the earlier one.
    for (GroupBean group : body.getList()) {
      if (group != null && group.getResourceList() != null) {
        for (CateBean cate : group.getResourceList()) map.put(cate.getResId(), cate);
      }
    }
    return map;
  }

  private static class Holder {
    /**
     * Initialized on first access to Holder, which only getInstance triggers.
     */
    private static final AppConfig INSTANCE = new AppConfig();
  }
}
