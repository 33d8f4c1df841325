/*
 * Static JNI bindings for a native encoder, loaded from the same three libraries when the class
 * initializes. create returns the handle that every other method takes first; startRecord takes a
 * NativeEncodeParam, and startRecord, addVideoData and glUpdateTexture report success as a
 * boolean.
 */
package com.cydelor.nativecodec;

import android.content.Context;

public final class NativeEncodeEngine {

    static {
        System.loadLibrary("bzffmpeg0");
        System.loadLibrary("bzffmpegcmd0");
        System.loadLibrary("CodecEngine");
    }

    public static native long create(Context context, boolean committed);

    public static native void init(long handler);

    public static native boolean startRecord(long handler, NativeEncodeParam encodeParam);

    public static native void stopRecord(long handler);

    public static native void release(long handler);

    public static native boolean addVideoData(long handler, byte[] data);

    public static native boolean glUpdateTexture(long handler, int textureIdx, long timestamp);

    public static native void glReleaseIfNeeded(long handler);

}
