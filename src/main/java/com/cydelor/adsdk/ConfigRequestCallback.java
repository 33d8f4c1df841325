/*
 * Receives the full ad config. On success it replaces serverConfig, restarts the channel SDKs from
 * it, and stores first the response and then the version key. On failure it reports an
 * OnFailAdConfig event with the error, the country and the request time.
 */
package com.cydelor.adsdk;

import com.cydelor.ad.server.AdItem;
import com.cydelor.ads.log.AdLog;
import com.cydelor.ads.log.AdPrefs;
import com.cydelor.common.eventcollector.StatManager;
import com.cydelor.common.network.BaseCallback;
import com.cydelor.common.network.BaseModel;
import com.cydelor.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ConfigRequestCallback extends BaseCallback<BaseModel<List<AdItem>>> {

    final AdSdk sdk;
    final String apiKey;
    final long requestTime;

    ConfigRequestCallback(AdSdk sdk, String apiKey, long requestTime) {
        this.sdk = sdk;
        this.apiKey = apiKey;
        this.requestTime = requestTime;
    }

    @Override
    protected void onSuccess(BaseModel<List<AdItem>> adItems) {
        sdk.serverConfig = new AdConfigCache(adItems.data);

        // reload the sdks
        sdk.settings.initSdks(sdk.context, sdk.serverConfig);

        AdLog.logAdList("server", adItems.data);
        // The whole response model is serialized, not only the item list.
        AdPrefs.saveAdConfigJson(sdk.context, JsonUtils.toJson(adItems));
        // This is written last, so if an earlier step throws, the old version stays and the next
        // version check requests the config again.
        AdPrefs.saveConfigVersion(sdk.context, apiKey);
    }

    @Override
    protected void onError(String errorMsg) {
        Map<String, String> map = new HashMap<>();
        map.put("error", errorMsg);
        // Example: country IN and time 12345 give "country:IN---time:12345".
        map.put("option", "country:" + sdk.countryCode + "---time:" + requestTime);
        StatManager.onEvent(sdk.context.getApplicationContext(), "OnFailAdConfig", map);
        AdLog.logError("AdSdk request config fail: " + errorMsg);
    }
}
