package com.cydelor.slideplayersdk;

import android.app.Application;
import android.content.Context;

/**
 * Where the engine keeps what it fetches: set up once by the application's components with the
 * application context.
 */
public final class DownloadService {
    private static Context appContext;

    private DownloadService() {
    }

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }
}
