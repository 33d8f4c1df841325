/*
 * Keeps on/off switches for each channel and ad type in a static map keyed "channel_adType".
 * requestSwitches starts the network call whose callback fills the map. loadFromCache fills it
 * instead from the last response saved in SharedPreferences. Until the map exists every switch
 * reads as open; once it exists, a pair missing from it reads as closed. saveSwitches turns the
 * map into per-SDK boolean flags in the same preferences file.
 */
package com.cydelor.adsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;
import com.cydelor.ad.server.ADSwitchModel;
import com.cydelor.ad.server.ApiClient;
import com.cydelor.ad.server.SwitchApi;
import com.cydelor.ads.log.AdLog;
import com.cydelor.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *功能：以channel和adType为维度，管理投放开关
 */
public class SwitchManager {
    /**
     * Preferences file and key shared with SwitchRequestCallback, which writes the raw server
     * response there.
     */
    static String SP_NAME = "sp_name_switch_for_ad";
    static String SP_KEY = "sp_key_switch_json";

    /**
     * Null means no switch data yet. Each fill replaces the whole map; entries are never merged
     * into an existing one.
     */
    static HashMap<String, ADSwitchModel> switchMap;

    public interface SwitchListener {
        void onSwitchesReady();
    }

    public static boolean isSwitchClosed(int channelId, int adType) {
        if (switchMap == null) {
            return false;
        }
        // Example: channel 3 with ad type 2 looks up "3_2", and a pair the data did not list
        // counts as closed.
        ADSwitchModel info = switchMap.get(buildKey(channelId, adType));
        if (info == null) {
            return true;
        }
        return !info.isOpenSwitch();
    }

    static String buildKey(int channelId, int adType) {
        return channelId + "_" +
                adType;
    }

    public static void loadFromCache(Context context) {
        // A map already present, whether from the server or an earlier call, is kept as is.
        if (switchMap != null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String switchJson = sp.getString(SP_KEY, "");
        try {
            JSONObject switchesModel = JSONObjectInjector.JSONObjectInjector(switchJson, "com/cydelor/ad/SwitchManager",
                    "loadFromCache");
            int code = switchesModel.getInt("code");
            // Only a cached response with code 200 and a data field is used. Anything else leaves
            // the map null, so every switch stays open.
            if (code != 200 || !switchesModel.has("data")) {
                AdLog.logVerbose("Load switch error: %s", switchJson);
                AdLog.assertTrue(false);
                return;
            }
            List<ADSwitchModel> switches = JsonUtils.parseList(switchesModel.getString("data"), ADSwitchModel.class);
            // Checked again after parsing, so a map filled in the meantime is not overwritten.
            if (switchMap != null) {
                return;
            }
            switchMap = new HashMap<>();
            for (int i = 0; i < switches.size(); i++) {
                ADSwitchModel model = switches.get(i);
                switchMap.put(buildKey(model.channel, model.adTypeId), model);
                AdLog.logVerbose("switch cache : %s", model.toString());
            }

            // A default-constructed model is added under "2_3", so that pair is found in the map
            // rather than treated as missing.
            ADSwitchModel fb9Inter = new ADSwitchModel();
            switchMap.put("2_3", fb9Inter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void saveSwitches(Context context) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        // Flags are written per SDK type. "switch_for_9" covers channels 3 and 17, the two that
        // channelToSdkType maps to 9, and is false only when ad types 1 to 3 are closed on both.
        // With a null map every check reads open, so every flag is true.
        if ((isSwitchClosed(3, 1) && isSwitchClosed(3, 2) && isSwitchClosed(3, 3))
                && (isSwitchClosed(17, 1) && isSwitchClosed(17, 2) && isSwitchClosed(17, 3))) {
            sp.putBoolean("switch_for_9", false);
        } else {
            sp.putBoolean("switch_for_9", true);
        }
        if (isSwitchClosed(1, 1) && isSwitchClosed(1, 2) && isSwitchClosed(1, 3)) {
            sp.putBoolean("switch_for_2", false);
        } else {
            sp.putBoolean("switch_for_2", true);
        }

        if (isSwitchClosed(5, 1) && isSwitchClosed(5, 2) && isSwitchClosed(5, 3)) {
            sp.putBoolean("switch_for_17", false);
        } else {
            sp.putBoolean("switch_for_17", true);
        }

        // For channel 8, only ad types 1 and 3 are checked.
        if (isSwitchClosed(8, 1) && isSwitchClosed(8, 3)) {
            sp.putBoolean("switch_for_32", false);
        } else {
            sp.putBoolean("switch_for_32", true);
        }

        sp.apply();
    }

    /**
     * Asynchronous: the result arrives in SwitchRequestCallback, which handles success and
     * failure.
     */
    public static void requestSwitches(Context context, SwitchListener listener) {
        SwitchApi api = ApiClient.getRetrofit().create(SwitchApi.class);
        String pkgName = context.getPackageName();
        api.getSwitches(pkgName, ApiClient.getAppKey()).enqueue(new SwitchRequestCallback(context, listener));
        AdLog.logVerbose("request switch start!!!", new Object[0]);
    }
}
