/*
 * GL renderer whose only work is to read the GL_RENDERER string once the surface is created and
 * store it in DeviceInfo.gpuInfo. It runs on the GL thread, so the value appears some time after
 * the DeviceInfo constructor has returned.
 */
package com.cydelor.storyart.setting.feedback;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GpuInfoRenderer implements GLSurfaceView.Renderer {
    final DeviceInfo deviceInfo;

    GpuInfoRenderer(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The GPU name is only readable once a GL context exists
        Log.i("FeedbackInfo", "GpuInfo:" + gl.glGetString(GL10.GL_RENDERER));
        // Queries the renderer string again, separately from the log call, and stores that result.
        DeviceInfo.gpuInfo = gl.glGetString(GL10.GL_RENDERER);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
