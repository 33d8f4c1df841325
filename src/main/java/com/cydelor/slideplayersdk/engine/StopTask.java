/*
 * Queued stop request: unless the status is already 300, it stops the playback engine if one
 * exists, marks the controller stopped and asks the listener to render.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.LogUtil;

class StopTask implements Runnable {
    final PlayerController controller;

    StopTask(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (controller.status == 300) {
            LogUtil.logDebug(PlayerController.TAG, "current is stopped!");
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        LogUtil.logDebug(PlayerController.TAG, "lifecycle-operation-stop: " + controller.hashCode());
        if (controller.playbackEngine != null) {
            controller.playbackEngine.stop();
        }
        // Assigned directly rather than through setStatus, so this line sends the listener no
        // status-change call.
        controller.status = 300;
        controller.notifyRender();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
