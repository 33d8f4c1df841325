/*
 * Runnable that tells the exporter's listener the export was cancelled, if a listener is set,
 * between MobileDispatcher thread start and end calls.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class PlaybackRunnable implements Runnable {
    final SlideExporter host;

    PlaybackRunnable(SlideExporter exporter) {
        host = exporter;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (host.listener != null) {
            host.listener.onExportCancel(host);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
