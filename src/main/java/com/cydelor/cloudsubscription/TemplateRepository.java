/*
 * Fetches subscription templates from a server and caches them in SharedPreferences.
 * requestTemplates serialises the request to JSON and encrypts it with a key made from the current
 * second. It then sends the request through a Retrofit client built for that URL's host, and
 * TemplateDownloadCallback decrypts and caches the reply. saveTemplates writes the cache that
 * SubscribeFragmentFactory.findTemplate reads.
 */
package com.cydelor.cloudsubscription;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.cloudsubscription.network.SubscribeApi;
import com.cydelor.cloudsubscription.network.UrlCallback;
import com.cydelor.cloudsubscription.bean.SubTempRequestParameter;
import com.cydelor.cloudsubscription.common.CryptoUtil;
import com.cydelor.cloudsubscription.common.JsonUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TemplateRepository {

    private static final String TAG = "TemplateDownloader";

    /**
     * Overwrites the whole cache with the new JSON. apply() writes to disk asynchronously, but
     * later reads in this process already see the new value.
     */
    static void saveTemplates(Context context, String content) {
        SharedPreferences preference = context.getSharedPreferences("subscribe_template_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("subscribe_template_sp_key", content);
        editor.apply();
    }

    public static void requestTemplates(Context context, String url, SubTempRequestParameter request, final UrlCallback callback) {
        // Seconds, not milliseconds: 12345678 ms becomes 12345. The same value is sent with the
        // request and used in the key.
        long timeStamp = System.currentTimeMillis() / 1000;
        final String nkey = "KEY_PREFIX_PLACEHOLDER" + timeStamp;
        String reqParams = null;
        // Serialisation or encryption errors are only printed. They leave reqParams null, which
        // the check below turns into onFailure.
        try {
            String content = JsonUtils.toJson(request);
            Log.d(TAG, "jdoe::templates content=" + content + ", timeStamp=" + timeStamp);
            reqParams = CryptoUtil.encrypt(content, nkey);
            Log.d(TAG, "jdoe::templates encode params=" + reqParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(reqParams)) {
            if (callback != null) {
                callback.onFailure(new Throwable("Encode request parameters failed!"));
            }
            return;
        }

        // Keeps only the scheme and host, so a port or path in url is dropped from the base. The
        // full url is still passed to fetchTemplate. If parsing fails, the full url is used as the
        // base.
        String baseUrl = url;
        try {
            URI uri = new URI(url);
            String domain = uri.getHost();
            String scheme = uri.getScheme();
            baseUrl = scheme + "://" + domain;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // A new Retrofit and OkHttp client is built on every call, with a 20 s connect timeout and
        // 60 s read and write timeouts.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build())
                .build();

        SubscribeApi service = retrofit.create(SubscribeApi.class);
        // The call is asynchronous, and the callback gets the key so it can decrypt the reply.
        service.fetchTemplate(url, timeStamp, reqParams)
                .enqueue(new TemplateDownloadCallback(nkey, context, callback));

    }
}
