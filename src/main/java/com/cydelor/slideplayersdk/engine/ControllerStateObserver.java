/*
 * Registered on the controller's SPConfigManager in initConfig, this observer forwards String
 * config updates to the current engine's onConfigChanged and ignores other payloads or a missing
 * engine.
 */
package com.cydelor.slideplayersdk.engine;

import java.util.Observable;

import com.cydelor.slideplayersdk.observer.ConfigObserver;

class ControllerStateObserver implements ConfigObserver {
    final PlayerController controller;

    ControllerStateObserver(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void update(Observable o, Object updateList) {
        if (controller.playbackEngine != null &&
                (updateList instanceof String)) {
            controller.playbackEngine.onConfigChanged((String) updateList);
        }
    }
}
