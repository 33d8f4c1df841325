/*
 * Queued resume request: unless the status is already 100, it waits for initialization, resumes
 * the playback engine if one exists and asks the listener to render.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.LogUtil;

class ResumeTask implements Runnable {
    final PlayerController controller;

    ResumeTask(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // Status 100 means already playing. The early return must still call IxnodorThreadEnd.
        if (controller.status == 100) {
            LogUtil.logDebug(PlayerController.TAG, "current is resume playing!");
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        // Before initialization finishes, a render is requested and the task blocks on the
        // controller's monitor with no timeout until onInitFinish or onPause wakes it.
        if (!controller.initFinished) {
            controller.notifyRender();
            controller.waitForMillis(-1);
        }
        LogUtil.logDebug(PlayerController.TAG, "lifecycle-operation-resume: " + controller.hashCode());
        if (controller.playbackEngine != null) {
            controller.playbackEngine.resume();
        }
        controller.notifyRender();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
