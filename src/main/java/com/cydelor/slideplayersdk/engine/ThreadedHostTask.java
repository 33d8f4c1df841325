package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ThreadedHostTask implements Runnable {
    final SlideExporter host;
    final String text;

    ThreadedHostTask(SlideExporter exporter, String keyTag) {
        host = exporter;
        text = keyTag;
    }

    @Override
    public void run() {
        // The start and end dispatcher calls wrap doExport, which runs on whatever thread runs
        // this task.
        MobileDispatcher.IxnodorThreadStart();
        host.doExport(text);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
