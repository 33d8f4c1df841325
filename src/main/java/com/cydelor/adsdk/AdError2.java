/*
 * Holds a fixed error as a numeric code and a message, with shared constants for the failure cases
 * that toString prints.
 */
package com.cydelor.adsdk;

import java.util.Locale;

public class AdError2 {
    public static AdError2 NO_FILL = new AdError2(1, "No fill.") ;
    public static AdError2 CONFIG_ERROR = new AdError2(2, "Ad Config error.");
    public static AdError2 UNKNOWN_CHANNEL = new AdError2(3, "Unknown AD channelId or ad off.");
    public static AdError2 KEY_ERROR = new AdError2(3, "AdvertiseKey is wrong.");
    public static AdError2 PERIOD_ERROR = new AdError2(4, "show period is wrong.");
    public static AdError2 NETWORK_ERROR = new AdError2(5, "network is wrong.");

    private int errorCode = -1 ;
    private String message = "Unknown";

    public AdError2(int code, String message) {
        errorCode = code ;
        this.message = message ;
    }

    @Override
    public String toString() {
        // Locale.US keeps the number formatting fixed on any device, so NO_FILL prints as "Ad
        // Error: 1: No fill."
        return String.format(Locale.US, "Ad Error: %d: %s", errorCode, message);
    }
}
