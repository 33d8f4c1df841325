/*
 * Runnable that makes the target ItemClickListener's photoView fully opaque by setting its alpha
 * to 1, with MobileDispatcher thread start and end calls around it.
 */
package com.melnetor.gallery.version2;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

//显示view的任务
class ShowViewRunnable implements Runnable {

    final ItemClickListener target;
    ShowViewRunnable(ItemClickListener target) {
        this.target = target;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        target.photoView.setAlpha(1.0f);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
