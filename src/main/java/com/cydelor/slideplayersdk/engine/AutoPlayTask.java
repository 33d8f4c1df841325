/*
 * Posted by PlayerController.onInitFinish when auto-play is configured, this runnable calls play
 * on the controller between the MobileDispatcher start and end calls.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class AutoPlayTask implements Runnable {
    final PlayerController controller;

    AutoPlayTask(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        controller.play();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
