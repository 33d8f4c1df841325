/*
 * Picks a display name out of a JSON object keyed by language code, falling back to the "en" entry
 * and finally to the raw JSON text. getCurrentLanguageName maps the configured language and
 * country to a key and delegates to getLocalizedString. That method retries itself with "en" and
 * otherwise falls back to getEnglishName.
 */
package com.cydelor.storyart.common.net;

import android.text.TextUtils;
import android.util.Log;

import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;
import com.cydelor.storyart.config.ConfigPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageUtils {

    /**
     * 根据进入的语言，获取JSONString中相应的语言name
     */
    public static String getLocalizedString(String language, String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return jsonString;
        }
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        try {
            JSONObject json = JSONObjectInjector.JSONObjectInjector(jsonString,
                    "com/cydelor/storyart/common/utils/StringUtils", "getLanguageName");
            // getString throws when the key is absent, so a missing language goes through the
            // catch to getEnglishName rather than through the empty-value checks; e.g.
            // {"fr":"Chat"} asked for "de" also lacks "en", so the raw JSON text comes back.
            String name = json.getString(language);
            if (TextUtils.isEmpty(name) && !"en".equals(language)) {
                //对应语言name为空，返回英文
                name = getLocalizedString("en", jsonString);
            }
            // After the English retry this is reached with an empty name only when the language
            // was already "en".
            if (TextUtils.isEmpty(name)) {
                //英文也为空，返回英文配置
                name = getEnglishName(jsonString);
            }
            return name;
        } catch (JSONException e) {
            Log.e("StringUtils", "getLanguageName JSONException:" + e);
            //JSON格式异常，返回英文配置
            return LanguageUtils.getEnglishName(jsonString);
        }
    }


    /**
     * 获取当前语言所对应的jsonName
     */
    public static String getCurrentLanguageName(String jsonString) {
        // Unlike getLocalizedString, an empty string returns null here rather than the empty
        // string.
        if (jsonString == null || "".equalsIgnoreCase(jsonString)) {
            return null;
        }
        String language = ConfigPrefs.getInstance().language;
        // Chinese is keyed by region: country TW selects "tw", and any other country selects "cn".
        if ("zh".equalsIgnoreCase(language)) {
            if ("TW".equalsIgnoreCase(ConfigPrefs.getInstance().country)) {
                return getLocalizedString("tw", jsonString);
            } else {
                return getLocalizedString("cn", jsonString);
            }
        }
        return LanguageUtils.getLocalizedString(language, jsonString);
    }

    public static String getEnglishName(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return jsonString;
        }
        try {
            JSONObject json = JSONObjectInjector.JSONObjectInjector(jsonString,
                    "com/cydelor/storyart/common/utils/StringUtils", "getENLanguageName");
            String englishName = json.getString("en");
            if (TextUtils.isEmpty(englishName)) {
                //英文为空，返回json字符串
                return jsonString;
            } else {
                return englishName;
            }
        } catch (JSONException e) {
            Log.e("StringUtils", "getENLanguageName JSONException:" + e);
            //JSON格式异常，返回json字符串
            return jsonString;
        }
    }

}
