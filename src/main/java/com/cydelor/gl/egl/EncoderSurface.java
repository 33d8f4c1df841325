package com.cydelor.gl.egl;

import android.annotation.TargetApi;
import android.view.Surface;

/**
 * A video encoder's input Surface as an EGL window surface on its own recordable EGL context.
 */
@TargetApi(18)
public class EncoderSurface extends WindowSurface {

    /**
     * Takes ownership of surface: release() releases it.
     */
    public EncoderSurface(Surface surface) {
        super(new EglCore(null, EglCore.FLAG_RECORDABLE), surface, true);
    }

    /**
     * Unbinds the context from the thread that set the codecs up, so the decoder's callback
     * thread can make it current for each frame.
     */
    public void onCodecsStarted() {
        core.makeNothingCurrent();
    }

    /**
     * Releases the EGL surface, the Surface and the EGL context.
     */
    @Override
    public void release() {
        super.release();
        if (core != null) {
            core.release();
            core = null;
        }
    }
}
