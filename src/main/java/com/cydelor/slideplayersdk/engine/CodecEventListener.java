/*
 * Observes codec player start and stop notices and keeps the codec manager's instance tracking in
 * step: every notice is logged with the player's name and detail, but only names that PlayerState
 * recognizes as known players are reported to the manager as an instance created or released.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.observer.PlayerState;
import com.cydelor.slideplayersdk.observer.StateObserver;

class CodecEventListener extends StateObserver {

    /**
     * Receives the created and released calls; it is set once in the constructor.
     */
    final CodecManager factory;

    CodecEventListener(CodecManager factory) {
        this.factory = factory;
    }

    @Override
    public void onStarted(PlayerState state) {
        LogUtil.trace("SPCodecManager", "codec策略：codec created, type: "
                + state.getName() + ", where: " + state.getDetail());
        if (PlayerState.isKnownPlayer(state.getName())) {
            factory.onCodecInstanceCreated();
        }
    }

    @Override
    public void onStopped(PlayerState state) {
        LogUtil.trace("SPCodecManager", "codec策略：codec destroyed, type: "
                + state.getName() + ", where: " + state.getDetail());
        if (PlayerState.isKnownPlayer(state.getName())) {
            factory.onCodecInstanceReleased();
        }
    }

}
