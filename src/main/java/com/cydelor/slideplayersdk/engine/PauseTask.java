/*
 * Queued pause request: unless the controller already reports status 200, it pauses the playback
 * engine if one exists and asks the listener to render.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.LogUtil;

class PauseTask implements Runnable {
    final PlayerController controller;

    PauseTask(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // Status 200 means already paused. The early return must still call IxnodorThreadEnd to
        // pair with the start call.
        if (controller.status == 200) {
            LogUtil.logDebug(PlayerController.TAG, "current is paused!");
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        LogUtil.logDebug(PlayerController.TAG, "lifecycle-operation-pause: " + controller.hashCode());
        if (controller.playbackEngine != null) {
            controller.playbackEngine.pause();
        }
        // The status is not changed here; setting it to 200 is left to the controller's onPause
        // callback.
        controller.notifyRender();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
