/*
 * Runnable that sets one float effect value, by index, on the surface's engine and then requests a
 * redraw; the work sits between MobileDispatcher's thread start and end calls.
 */
package com.cydelor.render.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class FloatParamTask implements Runnable {
    final RenderSurfaceBase surface;
    final int index;
    final float amount;

    FloatParamTask(RenderSurfaceBase surface, int index, float amount) {
        this.surface = surface;
        this.index = index;
        this.amount = amount;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        surface.engine.setEffectValue(index, amount);
        surface.requestRender();

        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
