/*
 * Handles the reply to the config version check. When the version from the server differs from the
 * one stored in preferences, it requests the full ad config with that version as its key and
 * refreshes the switch settings. The stored version changes only when that config request
 * succeeds, so a failed fetch is retried at the next version check.
 */
package com.cydelor.adsdk;

import com.cydelor.ads.log.AdLog;
import com.cydelor.ads.log.AdPrefs;
import com.cydelor.common.network.BaseCallback;
import com.cydelor.common.network.BaseModel;

class ApiCodeCallback extends BaseCallback<BaseModel<String>> {

    final AdSdk sdk;

    ApiCodeCallback(AdSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    protected void onSuccess(BaseModel<String> apiCode) {
        if (apiCode != null) {
            String old_code = AdPrefs.getConfigVersion(sdk.context);
            if (!old_code.equals(apiCode.data)) {
                AdLog.logVerbose("api code is difference : old %s new %s ", old_code, apiCode.data);
                // 如果请求新的配置成功，则需要将新配置设置到缓存中
                sdk.requestConfig(apiCode.data);
                // 同时重新请求开关设置
                sdk.refreshConfig();
            } else {
                AdLog.logVerbose("api code is equals : " + old_code);
            }
        } else {
            AdLog.logVerbose("request api code result is null");
        }
    }

    @Override
    protected void onError(String errorMsg) {
        AdLog.logVerbose("request api code fail : " + errorMsg);
    }
}
