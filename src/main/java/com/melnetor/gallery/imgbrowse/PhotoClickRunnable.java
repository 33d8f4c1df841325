/*
 * Calls the PhotoPreView's mClickListener with the view itself, if one is set, between
 * MobileDispatcher thread start and end calls.
 */
package com.melnetor.gallery.imgbrowse;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class PhotoClickRunnable implements Runnable {
    final PhotoPreView view;

    PhotoClickRunnable(PhotoPreView photoPreView) {
        this.view = photoPreView;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (this.view.mClickListener != null) {
            this.view.mClickListener.onClick(this.view);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
