/*
 * Callback that stops playback and then works on downloads, using the c_2 and Downloader instances
 * looked up through ra for the stored context. It calls downloader.a on each download whose d
 * field does not start with the path from timeSource.b(), then calls downloader.init.
 */
package com.vungle.warren;

import com.vungle.warren.downloader.Downloader;

import java.util.List;

final class Aa implements com.vungle.warren.persistence.c_2.a_2 {

    @Override
    public void a() {
        // With no context nothing is looked up, and neither downloader.a nor init is called.
        if (Vungle._instance.context == null) {
            return;
        }
        Vungle.stopPlaying();
        ra serviceLocator = ra.a(Vungle._instance.context);
        com.vungle.warren.persistence.c_2 timeSource = serviceLocator.a(com.vungle.warren.persistence.c_2.class);
        Downloader downloader = serviceLocator.a(Downloader.class);

        // If timeSource.b() is null the loop is skipped, but downloader.init still runs.
        if (timeSource.b() != null) {
            List<com.vungle.warren.downloader.j> downloads = downloader.c();
            String oldPath = timeSource.b().getPath();

            for (com.vungle.warren.downloader.j download : downloads) {
                // Remove all downloads from the other path
                if (!download.d.startsWith(oldPath)) {
                    downloader.a(download);
                }
            }
        }

        downloader.init();
    }
}
