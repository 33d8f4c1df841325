package com.cydelor.slideplayersdk;

import android.content.Context;

/**
 * Stand-in for the slideshow SDK's download service, which is not in the tree: the player and
 * music modules hand it the application at start; it keeps the application context for the SDK.
 */
public final class DownloadService {
    private static Context appContext;

    private DownloadService() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
