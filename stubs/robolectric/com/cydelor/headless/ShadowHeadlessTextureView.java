package com.cydelor.headless;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric shadow standing in for the device's TextureView surface: without a GPU, a
 * TextureView never draws its layer and so never gets a SurfaceTexture. Here an attached view gets
 * one as soon as it has a size, the listener hears onSurfaceTextureAvailable, and the framework's
 * own size-change and detach code then reports size changes and the destroy. Tests install it with
 * {@code @Config(shadows = ShadowHeadlessTextureView.class)}; EGL comes from the EGLImpl stand-in.
 */
@Implements(TextureView.class)
public class ShadowHeadlessTextureView extends ShadowTextureView {
    @RealObject
    private TextureView view;

    @Implementation
    protected void onAttachedToWindow() {
        reflector(TextureViewReflector.class, view).onAttachedToWindow();
        giveSurface();
    }

    @Implementation
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!giveSurface()) {
            reflector(TextureViewReflector.class, view).onSizeChanged(w, h, oldw, oldh);
        }
    }

    private boolean giveSurface() {
        if (!view.isAttachedToWindow() || view.isAvailable() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        SurfaceTexture surface = new SurfaceTexture(false);
        surface.setDefaultBufferSize(view.getWidth(), view.getHeight());
        ReflectionHelpers.setField(view, "mSurface", surface);
        TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
        if (listener != null) {
            listener.onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        }
        return true;
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();

        @Direct
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
