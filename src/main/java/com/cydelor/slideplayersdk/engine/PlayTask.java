package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.LogUtil;

class PlayTask implements Runnable {
    final PlayerController controller;

    PlayTask(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // Status 100 means playing, so a repeated play is ignored. IxnodorThreadEnd must also
        // run on this early return to pair with the start call.
        if (controller.status == 100) {
            LogUtil.logDebug(PlayerController.TAG, "lifecycle--current is playing!");
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        if (!controller.initFinished) {
            controller.notifyRender();
            // With -1 this waits without a timeout until wakeWaiter notifies, for example from
            // onManagerInitFinish.
            controller.waitForMillis(-1);
        }
        LogUtil.logDebug(PlayerController.TAG, "lifecycle-operation-play: " + controller.hashCode());
        if (controller.playbackEngine != null) {
            controller.playbackEngine.play();
        }
        controller.notifyRender();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
