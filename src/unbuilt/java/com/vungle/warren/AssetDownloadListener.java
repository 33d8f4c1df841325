/*
 * Tracks all downloads for one ad request. Each download outcome is posted to manager.f.e()
 * instead of being handled on the calling thread. DownloadedFileHandler saves each finished file's
 * asset and decrements pendingCount. When the counter reaches zero, the request's advertisement,
 * callback and the gathered errors list go to o.access$22300.
 */
package com.vungle.warren;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

class AssetDownloadListener implements com.vungle.warren.downloader.a_2 {

    final o.c_2 request;
    final com.vungle.warren.b.c_2 advertisement;
    final o.b_2 callback;
    final o manager;

    AtomicLong pendingCount;
    List<com.vungle.warren.downloader.a_2.a_3> errors;

    AssetDownloadListener(o manager, o.c_2 request, o.b_2 callback, com.vungle.warren.b.c_2 advertisement) {
        this.manager = manager;
        this.request = request;
        this.callback = callback;
        this.advertisement = advertisement;

        // Holds one pending slot per entry of request.l, and is atomic so decrements from separate
        // handler tasks never collide. Example: with three entries, the third successful save
        // takes the count from 1 to 0.
        pendingCount = new AtomicLong(request.l.size());
        // Synchronized because separate handler tasks share it.
        errors = Collections.synchronizedList(new ArrayList<com.vungle.warren.downloader.a_2.a_3>());
    }

    @Override
    public void a(com.vungle.warren.downloader.a_2.b_2 progress, com.vungle.warren.downloader.j request) {
        // nothing for now
    }

    @Override
    public void a(com.vungle.warren.downloader.a_2.a_3 cause, com.vungle.warren.downloader.j request) {
        manager.f.e().execute(new i(this, request, cause));
    }

    @Override
    public void a(File file, com.vungle.warren.downloader.j request) {
        manager.f.e().execute(new DownloadedFileHandler(this, file, request));
    }
}
