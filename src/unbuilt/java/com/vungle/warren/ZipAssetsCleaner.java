/*
 * An executor task that calls utility.k.a on the archive held by its ArchiveDeleteCallback. An
 * IOException is logged under the o.a tag and not rethrown, so the closing thread-end call still
 * runs after that failure.
 */
package com.vungle.warren;

import android.util.Log;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.io.IOException;

class ZipAssetsCleaner implements Runnable {
    final ArchiveDeleteCallback cleanup;

    ZipAssetsCleaner(ArchiveDeleteCallback cleanup) {
        this.cleanup = cleanup;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        try {
            com.vungle.warren.utility.k.a(cleanup.assetsArchive);
        } catch (IOException io) {
            Log.e(o.a, "Error on deleting zip assets archive", io);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
