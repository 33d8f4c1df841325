/*
 * Runnable that asks the view's render surface to lay itself out again, between MobileDispatcher's
 * thread start and end calls.
 */
package com.cydelor.render.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class LayoutRequestTask implements Runnable {
    final EditRenderView view;

    LayoutRequestTask(EditRenderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        view.surface.requestLayout();

        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
