package com.cydelor.storyart.config;

import android.content.Context;

import com.cydelor.storyart.media.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day stamps for the country-code refresh, in the "yyyy:MM:dd" form that ConfigPrefs stores and
 * PushRegistrar.shouldUpdateCountry parses.
 */
public class DateHelper {

    private static final String DAY_PATTERN = "yyyy:MM:dd";

    private DateHelper() {
    }

    /**
     * Today in the device's time zone, e.g. "2024:03:09".
     */
    public static String getToday() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.US).format(new Date());
    }

    /**
     * Whether a refresh can be attempted now: only while a network is connected.
     */
    public static boolean isUpdateDue(Context context) {
        return context != null && NetworkUtil.isNetworkConnected(context);
    }
}
