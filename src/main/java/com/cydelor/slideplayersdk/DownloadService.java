package com.cydelor.slideplayersdk;

import android.app.Application;

/**
 * Set up once by the application's components with the application; nothing in this tree reads
 * what it would keep, so it keeps nothing.
 */
public final class DownloadService {
    private DownloadService() {
    }

    public static void init(Application application) {
    }
}
