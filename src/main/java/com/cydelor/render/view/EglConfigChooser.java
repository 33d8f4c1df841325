/*
 * Picks one EGL config with 8-bit red, green, blue and alpha, a 16-bit depth buffer and no
 * stencil. The renderable-type mask depends on whether GlTextures reports GLES 3 support for the
 * surface's context.
 */
package com.cydelor.render.view;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import com.cydelor.f.render.GlTextures;
import com.cydelor.slideplayersdk.view.GLTextureView;

class EglConfigChooser implements GLTextureView.ConfigChooser {
    final RenderSurfaceBase surface;

    EglConfigChooser(RenderSurfaceBase surface) {
        this.surface = surface;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int renderableType = GlTextures.supportsGles3(surface.getContext())
                ? 3 : 2;
        final int[] configSpec = new int[]{
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RENDERABLE_TYPE, renderableType == 3 ? 64 : 4,
                EGL10.EGL_NONE
        };
        // Asks for at most one match; when none fits the spec, null is returned instead of a
        // config.
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];

        egl.eglChooseConfig(display, configSpec, configs, 1,
            num);

        if (num[0] == 0) {
            return null;
        }

        return configs[0];
    }
}
