/*
 * Holds one process-wide settings object that reads and writes a stored country code and its
 * update date in the "common_config_pref" preferences file. The public context field must be
 * assigned before the first getter or setter call. Each of those calls opens the preferences
 * lazily from context and caches the handle in prefs.
 */
package com.cydelor.storyart.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class ConfigPrefs {
    private static ConfigPrefs instance;
    public Context context;
    private SharedPreferences prefs = null;
    /**
     * Captured once from the default locale when the singleton is created, so later locale changes
     * are not reflected here.
     */
    public String language = Locale.getDefault().getLanguage();
    public String country = Locale.getDefault().getCountry();

    private ConfigPrefs() {
    }

    public static ConfigPrefs getInstance() {
        if (instance == null) {
            instance = new ConfigPrefs();
        }
        return instance;
    }

    public String getCountryCode() {
        if (null == prefs) {
            prefs = context.getSharedPreferences("common_config_pref", Context.MODE_PRIVATE);
        }

        // Returns an empty string when no code has been stored yet; the setters use apply, so
        // writes are queued rather than awaited.
        return prefs.getString("country_code", "");
    }

    public String getCountyCodeUpdateDate() {
        if (null == prefs) {
            prefs = context.getSharedPreferences("common_config_pref", Context.MODE_PRIVATE);
        }

        return prefs.getString("county_code_update_date", "");
    }

    public void setCountryCode(final String countryCode) {
        if (null == prefs) {
            prefs = context.getSharedPreferences("common_config_pref", Context.MODE_PRIVATE);
        }
        prefs.edit().putString("country_code", countryCode).apply();
    }

    public void setCountyCodeUpdateDate(final String countyCodeDate) {
        if (null == prefs) {
            prefs = context.getSharedPreferences("common_config_pref", Context.MODE_PRIVATE);
        }
        prefs.edit().putString("county_code_update_date", countyCodeDate).apply();
    }

}
