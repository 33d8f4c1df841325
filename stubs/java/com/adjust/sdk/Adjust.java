// Stand-in for Adjust (com.adjust.sdk:adjust-android attribution SDK), which is not served here.
// Events and lifecycle calls are written to the log only.
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {

    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d("Adjust", "trackEvent " + (event != null ? event.getEventToken() : null));
    }

    public static void onResume() {
        Log.d("Adjust", "onResume");
    }

    public static void onPause() {
        Log.d("Adjust", "onPause");
    }
}
