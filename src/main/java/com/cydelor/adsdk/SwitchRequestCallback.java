/*
 * Handles the response to the switch request. A non-empty list replaces SwitchManager's map,
 * refreshes the saved per-SDK flags, notifies the listener and then stores the whole response as
 * JSON for loadFromCache to read later. A failed request falls back to the cached response and
 * still notifies the listener.
 */
package com.cydelor.adsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelor.ad.server.ADSwitchModel;
import com.cydelor.ads.log.AdLog;
import com.cydelor.common.network.BaseCallback;
import com.cydelor.common.network.BaseModel;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;

final class SwitchRequestCallback extends BaseCallback<BaseModel<List<ADSwitchModel>>> {
    final SwitchManager.SwitchListener listener;
    final Context context;

    SwitchRequestCallback(Context context, SwitchManager.SwitchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(BaseModel<List<ADSwitchModel>> model) {
        List<ADSwitchModel> switches = model.data;
        if (CollectionUtils.isEmpty(switches)) {
            AdLog.logVerbose("AdSdk request switch is empty", new Object[0]);
            // An empty or missing list keeps the current map and returns without notifying the
            // listener.
            return;
        }
        SwitchManager.switchMap = new HashMap<>();
        for (int i = 0; i < switches.size(); i++) {
            ADSwitchModel switchModel = switches.get(i);
            SwitchManager.switchMap.put(SwitchManager.buildKey(switchModel.channel, switchModel.adTypeId), switchModel);
            AdLog.logVerbose("switch server : %s", switchModel.toString());
        }
        SwitchManager.saveSwitches(this.context);
        if (listener != null) {
            listener.onSwitchesReady();
        }

        // save latest result of switches
        SharedPreferences.Editor sp = context.getSharedPreferences(SwitchManager.SP_NAME, Context.MODE_PRIVATE).edit();
        sp.putString(SwitchManager.SP_KEY, JsonUtils.toJson(model)).apply();
    }

    @Override
    protected void onError(String errorMessage) {
        AdLog.logError("AdSdk request switch fail: " + errorMessage);
        // loadFromCache does nothing if a map already exists, so an error never discards switches
        // already held in memory.
        SwitchManager.loadFromCache(context);
        if (listener != null) {
            this.listener.onSwitchesReady();
        }
    }
}
