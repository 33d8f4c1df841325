/*
 * Posted by ViewSurfaceListener after the GL surface has been created; it calls the view's
 * renderPreparedCallback if one is set.
 */
package com.cydelor.render.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.LogUtil;

class SurfaceCreatedTask implements Runnable {
    final ViewSurfaceListener owner;

    SurfaceCreatedTask(ViewSurfaceListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        LogUtil.debug("RenderViewBase", "onSurfaceCreated");
        // The callback is read when the task runs, so one set after posting but before running is
        // still called.
        if (owner.view.renderPreparedCallback != null) {
            owner.view.renderPreparedCallback.onRenderPrepared();
        }

        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
