/*
 * Writes SDK logs under one tag and sends error reports to the ad server. The static debug flag
 * decides whether a failed assertTrue throws or is reported, and it gates logDate; the other
 * logging methods log regardless of it. reportError bundles device details with the message and
 * uploads them asynchronously, and ErrorReportCallback only logs the outcome.
 */
package com.cydelor.ads.log;

import android.util.Log;

import com.cydelor.ad.server.AdItem;
import com.cydelor.ad.server.AdServerApi;
import com.cydelor.ad.server.AdServerClient;
import com.cydelor.adsdk.device.DeviceInfo;
import com.cydelor.adsdk.device.DeviceInfoProvider;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.common.utils.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdLog {
    public static boolean debug = false;
    private static final String TAG = "UfotoAdSdk";

    /**
     * Debug builds fail fast with an exception; otherwise the failure is sent to the server as
     * error code 0 and execution continues.
     */
    public static void assertTrue(boolean condition) {
        if (condition) {
            return;
        }
        if (debug) {
            throw new RuntimeException("Assert Failed");
        } else {
            reportFormattedError("Assert Failed");
        }
    }

    public static void reportFormattedError(String format, Object... args) {
        reportError(0, String.format(Locale.US, format, args));
    }

    /**
     * 上报错误
     *
     * @param errorCode 错误码
     * @param message   错误信息
     */
    public static void reportError(int errorCode, String message) {
        Log.e(TAG, message);
        // The upload is enqueued, so reportError returns before the server answers; the message
        // goes both to logcat and, with the device details, to the server.
        DeviceInfo deviceInfo = new DeviceInfoProvider(errorCode, message).getDeviceInfo();
        AdServerApi adService = AdServerClient.getClient().create(AdServerApi.class);
        adService.reportError(deviceInfo.adId, deviceInfo.placement, deviceInfo.networkType,
                deviceInfo.sdkVersion, deviceInfo.packageName, deviceInfo.deviceId,
                deviceInfo.brand, deviceInfo.model, deviceInfo.osVersion, deviceInfo.memInfoEncoded,
                AdServerClient.isDebug()).enqueue(new ErrorReportCallback());
    }

    public static void logDate(String format, Long time) {
        if (!debug)
            return;

        Date date = new Date();
        date.setTime(time);

        // The format should hold one %s, filled with Date.toString of the epoch-millisecond time.
        Log.v(TAG, String.format(Locale.US, format, date.toString()));
    }


    public static void logVerbose(String msg, Object... args) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }

        // Without arguments the message is logged verbatim, so percent signs are not interpreted;
        // with arguments, a bad format falls back to the raw message instead of throwing. Example:
        // logVerbose with "%s hit" and "k" logs k hit.
        if (args == null || args.length < 1) {
            Log.v(TAG, msg);
        } else {
            String formattedMsg = msg;
            try {
                formattedMsg = String.format(Locale.US, msg, args);
            } catch (Exception e) {

            }
            Log.v(TAG, formattedMsg);
        }
    }

    public static void logAdList(String str, List<AdItem> items) {
        // With an empty list, the note is logged and the method returns.
        if (CollectionUtils.isEmpty(items)) {
            // The note appears only if str holds a format specifier such as %s; String.format
            // ignores surplus arguments, so otherwise str is logged as is.
            logVerbose(str, "data is empty ");
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Log.v(TAG, str + items.get(i).toString());
        }
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
