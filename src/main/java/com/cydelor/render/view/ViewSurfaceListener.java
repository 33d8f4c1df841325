/*
 * Forwards the surface's ready signal, raised in onSurfaceCreated, to the view by posting a
 * SurfaceCreatedTask on it.
 */
package com.cydelor.render.view;

class ViewSurfaceListener implements RenderSurfaceBase.SurfaceCreatedCallback {
    final RenderViewBase view;

    ViewSurfaceListener(RenderViewBase view) {
        this.view = view;
    }

    @Override
    public void onSurfaceReady() {
        view.post(new SurfaceCreatedTask(this));
    }
}
