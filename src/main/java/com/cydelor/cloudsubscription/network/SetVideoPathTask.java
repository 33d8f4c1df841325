/*
 * Runnable that sets a given path on the VideoView of the VideoUrlTask that created it, between
 * MobileDispatcher start and end calls; VideoUrlTask hands it to ThreadUtils.post.
 */
package com.cydelor.cloudsubscription.network;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class SetVideoPathTask implements Runnable {
    final VideoUrlTask parent ;
    final String path;

    SetVideoPathTask(VideoUrlTask parent, String path) {
        this.parent = parent;
        this.path = path;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        parent.view.setVideoPath(path);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
