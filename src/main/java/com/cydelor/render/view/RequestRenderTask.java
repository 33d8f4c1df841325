/*
 * Runnable that requests one redraw of the view's render surface, between MobileDispatcher's
 * thread start and end calls.
 */
package com.cydelor.render.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class RequestRenderTask implements Runnable {
    final RenderViewBase view;

    RequestRenderTask(RenderViewBase view) {
        this.view = view;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        view.surface.requestRender();

        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
