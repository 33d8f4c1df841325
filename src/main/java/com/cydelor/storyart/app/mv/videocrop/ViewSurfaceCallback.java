/*
 * Renderer callbacks that post a SurfaceSetupTask to the video view when a GL surface is created,
 * unless the player is still preparing; draw and size changes are ignored.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.util.Log;

import com.cydelor.slideplayersdk.view.GLTextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ViewSurfaceCallback implements GLTextureView.Renderer {

    final VideoCropView view;

    ViewSurfaceCallback(VideoCropView v) {
        view = v;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d("VideoCropView", "Surface created! prepare player=" + view.isPreparing);
        if (view.isPreparing) {
            return;
        }
        // Posted to the view's queue instead of running inside the renderer callback.
        view.post(new SurfaceSetupTask(this));
    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

}
