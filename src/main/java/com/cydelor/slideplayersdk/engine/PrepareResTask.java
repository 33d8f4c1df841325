/*
 * Queued by loadResJson, this task hands the controller's parsed template to the engine's
 * loadTemplate, passing the encrypt flag given to loadResJson as the boolean, then asks the
 * listener to render.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class PrepareResTask implements Runnable {
    final PlayerController controller;
    final boolean autoPlay;

    PrepareResTask(PlayerController controller, boolean autoPlay) {
        this.controller = controller;
        this.autoPlay = autoPlay;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        controller.playbackEngine.loadTemplate(controller.templateInfo, autoPlay);
        controller.notifyRender();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
