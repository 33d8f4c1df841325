/*
 * Picks a single EGL configuration for the render view: 8-bit RGBA, a 16-bit depth buffer and no
 * stencil. It is restricted to the ES 3 or ES 2 renderable type, depending on GLES 3 support for
 * the view's context.
 */
package com.cydelor.slideplayersdk.view;

import com.cydelor.slideplayersdk.util2.GlesSupport;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class GLConfigChooser implements GLTextureView.ConfigChooser {
    final GLRenderView glView;

    GLConfigChooser(GLRenderView view) {
        glView = view;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        final int version = GlesSupport.isGles3Supported(glView.getContext())
                ? 3 : 2;
        // The renderable-type bits are given as literals. The version test is the same one
        // GLRenderView.configureEgl uses, so the chosen config fits the client version set there.
        final int EGL_OPENGL_ES2_BIT = 4;
        final int EGL_OPENGL_ES3_BIT = 0x40;
        int renderableType = version == 3
                ? EGL_OPENGL_ES3_BIT : EGL_OPENGL_ES2_BIT;
        int[] configAttribs = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RENDERABLE_TYPE, renderableType,
                EGL10.EGL_NONE
        };
        // Only one matching config is requested. When no config matches, numConfigs stays at 0 and
        // null is returned to the caller.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        egl.eglChooseConfig(display, configAttribs, configs, configs.length, numConfigs);

        if (numConfigs[0] == 0) {
            return null;
        }

        return configs[0];
    }
}
