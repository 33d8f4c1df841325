/*
 * Process-wide map from image content md5 to uploaded URL, saved through PrefsUtil as one JSON
 * object string under key_md5_urls. putMd5Url merges each entry into the last string it wrote, or
 * into the stored string on first use, then writes the whole object back. getImageUrl always reads
 * the stored string.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUrlCache {

    private static class InstanceHolder {
        private static final ImageUrlCache instance = new ImageUrlCache();
    }

    public static ImageUrlCache getInstance() {
        return ImageUrlCache.InstanceHolder.instance;
    }

    public String country = null;
    public final String language = Locale.getDefault().getLanguage();

    private ImageUrlCache() {
        country = Locale.getDefault().getCountry();
    }

    private String lastMd5Urls = null;

    /**
     * 服务器记录的图片md5和url关联起来保存到本地
     *
     * @param context
     * @param key
     * @param url
     */
    public synchronized void putMd5Url(Context context, String key, String url) {
        // Empty keys are ignored. A null url removes that key, since JSONObject.put with a null
        // value drops the mapping.
        if (TextUtils.isEmpty(key)) return;
        JSONObject jsonObject = null;
        // After the first write the in-memory string is reused, so later puts ignore preference
        // changes made elsewhere.
        String md5Urls = lastMd5Urls != null ? lastMd5Urls : getMd5Urls(context);
        if (!TextUtils.isEmpty(md5Urls)) {
            try {
                jsonObject = JSONObjectInjector.JSONObjectInjector(md5Urls,
                        "com/ufoto/compoent/cloudalgo/common/CloudalgoConfig", "setMD5Urls");
                jsonObject.put(key, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            jsonObject = JSONObjectInjector.JSONObjectInjector("com/ufoto/compoent/cloudalgo/common/CloudalgoConfig",
                    "setMD5Urls");
            try {
                jsonObject.put(key, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If parsing throws, jsonObject stays null and nothing is written, leaving the stored map
        // unchanged.
        if (jsonObject != null) {
            lastMd5Urls = jsonObject.toString();
            putString(context, "key_md5_urls", lastMd5Urls);
        }
    }

    public void putString(Context context, String key, String value) {
        PrefsUtil.putValue(context, key, value);
    }

    public String getString(Context context, String key, String defValue) {
        return (String) PrefsUtil.getValue(context, key, defValue);
    }


    public String getMd5Urls(Context context) {
        return getString(context, "key_md5_urls", "");
    }

    /**
     * 根据文件md5去更新本地对应的url
     *
     * @param context
     * @param key
     * @return
     */
    public String getImageUrl(Context context, String key) {
        // Returns null for an empty store, unparsable JSON or a missing key.
        String md5Urls = getMd5Urls(context);
        if (!TextUtils.isEmpty(md5Urls)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = JSONObjectInjector.JSONObjectInjector(md5Urls,
                        "com/ufoto/compoent/cloudalgo/common/CloudalgoConfig", "getImageUrl");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return jsonObject.optString(key, null);
        } else {
            return null;
        }
    }

}
