package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the framework's JNI GL object, which EGL10's EGL_NO_CONTEXT makes when EGL10 is
 * first loaded; the real one needs the device's GL library. Tests under Robolectric have none, and
 * GLES calls are static no-ops there, so this holds nothing.
 */
public class GLImpl implements GL {
}
