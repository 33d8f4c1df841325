/*
 * Runnable that turns one effect toggle on or off in the surface's engine and then requests a
 * redraw; the work sits between MobileDispatcher's thread start and end calls.
 */
package com.cydelor.render.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class IntBoolParamTask implements Runnable {
    final RenderSurfaceBase surface;
    final int value;
    final boolean enabled;

    IntBoolParamTask(RenderSurfaceBase surface, int value, boolean enabled) {
        this.surface = surface;
        this.value = value;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        surface.engine.setEffectToggle(value, enabled);
        surface.requestRender();

        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
