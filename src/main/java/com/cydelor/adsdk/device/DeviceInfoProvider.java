/*
 * Builds a DeviceInfo using a process-wide context that setContext must supply first. If no
 * context is set, or if construction throws, getDeviceInfo returns null.
 */
package com.cydelor.adsdk.device;

import android.content.Context;

public class DeviceInfoProvider {
    private static Context appContext = null;

    public static void setContext(Context context) {
        appContext = context;
    }

    private DeviceInfo deviceInfo = null;

    public DeviceInfoProvider(int adId, String placement) {
        try {
            if (appContext != null)
                deviceInfo = new DeviceInfo(appContext, adId, placement);
        } catch (Exception e) {
            // The exception is printed and not rethrown, so the provider is still created, with a
            // null DeviceInfo.
            e.printStackTrace();
        }
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
