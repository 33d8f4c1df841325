package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

/**
 * Stand-in for the Vungle 6 SDK, which no registry here serves: it starts, and every placement
 * answers no fill, so nothing is ever ready to play.
 */
public final class Vungle {

    private static String appId;

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        Vungle.appId = appId;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
    }

    public static boolean canPlayAd(String placementId) {
        return false;
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
    }
}
