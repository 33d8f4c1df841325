/*
 * Runnable holding a MainApplication reference; its run makes only the MobileDispatcher thread
 * start and end calls, with nothing in between.
 */
package com.cydelor.storyart.app;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ApplicationStartTask implements Runnable {
    final MainApplication application;

    ApplicationStartTask(MainApplication application) {
        this.application = application;
    }


    public void run() {
        MobileDispatcher.IxnodorThreadStart();

        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
