/*
 * Runnable that registers the activity as a client listener of its GalleryDataServer and then asks
 * that server to refresh, with MobileDispatcher thread start and end calls around the body.
 */
package com.melnetor.gallery.version2;

import com.melnetor.gallery.GalleryDataServer;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

//数据刷新任务
class DataRefreshTask implements Runnable {
    final  GalleryActivity activity;

    DataRefreshTask(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        GalleryDataServer dataServer = activity.mGalleryDataServer;
        // With no data server, only the MobileDispatcher calls run.
        if (dataServer != null) {
            dataServer.addClientListener(activity);
            activity.mGalleryDataServer.refreshData();
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
