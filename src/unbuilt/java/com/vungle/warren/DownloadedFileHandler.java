/*
 * Handles one finished download on the executor. It checks that the file exists, finds the stored
 * asset by request.g, writes status fields onto the asset and saves it. A missing file, a missing
 * asset or a failed save is sent back through listener.a as an a_3 whose third argument is 3, 1 or
 * 4, and the task returns without touching pendingCount. After a successful save the shared
 * counter is decremented, and a task that brings it to zero or below calls o.access$22300 with the
 * collected errors.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.vungle.warren.error.VungleException;
import com.vungle.warren.persistence.DatabaseHelper;

import java.io.File;
import java.io.IOException;

class DownloadedFileHandler implements Runnable {

    final AssetDownloadListener listener;
    final File file;
    final com.vungle.warren.downloader.j request;

    DownloadedFileHandler(AssetDownloadListener listener, File file, com.vungle.warren.downloader.j request) {
        this.listener = listener;
        this.file = file;
        this.request = request;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (!file.exists()) {
            listener.a(new com.vungle.warren.downloader.a_2.a_3(
                    -1, new IOException("Downloaded file not found!"), 3), request);
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        String id = request.g;
        // A null request.g skips the lookup and is handled the same as an asset that was not
        // found.
        com.vungle.warren.b.a_2 asset =
                id == null ? null : listener.manager.e
                        .a(id, com.vungle.warren.b.a_2.class).get();
        if (asset == null) {
            listener.a(new com.vungle.warren.downloader.a_2.a_3(
                    -1, new IOException("Downloaded file not found!"), 1), request);
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        // g is 0 when o.access$22400 accepts the file and 2 otherwise. The g, h and f values are
        // all written by the single save below.
        asset.g = o.access$22400(listener.manager, file) ? 0 : 2;
        asset.h = file.length();
        asset.f = 3;
        try {
            listener.manager.e.b(asset);
        } catch (DatabaseHelper.DBException e) {
            //In low disk situations updating asset to be ready for play in db will fail
            listener.a(new com.vungle.warren.downloader.a_2.a_3(
                    -1,
                    new VungleException(26), 4), request);
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }

        // decrementAndGet returns a distinct value to each task, so only one task sees the drop to
        // 0. The <= 0 test also fires for any decrement past zero, such as when request.l was
        // empty.
        if (listener.pendingCount.decrementAndGet() <= 0) {
            o.access$22300(
                    listener.manager,
                    listener.request.a,
                    listener.callback,
                    listener.advertisement,
                    listener.errors);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
