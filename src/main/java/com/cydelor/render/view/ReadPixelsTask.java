/*
 * Copies the surface's current pixels into the given bitmap through the native player. If a
 * callback was supplied, it then posts a ReadbackFinishTask to the surface, so the callback is
 * told of completion from there.
 */
package com.cydelor.render.view;

import android.graphics.Bitmap;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.f.callback.OnToggleListener;

class ReadPixelsTask implements Runnable {
    final RenderSurfaceBase surface;
    final Bitmap bitmap;
    final OnToggleListener callback;

    ReadPixelsTask(RenderSurfaceBase surface, Bitmap bitmap, OnToggleListener callback) {
        this.surface = surface;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        LogUtil.debug("RenderSurfaceBase", " NativePlayer:gl_ReadPixelsToBitmap");
        surface.player.readPixelsToBitmap(bitmap);
        // With no callback, the bitmap is still filled, but nothing reports completion.
        if (callback != null) {
            surface.post(new ReadbackFinishTask(this));
        }

        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
