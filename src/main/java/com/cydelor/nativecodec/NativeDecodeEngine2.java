/*
 * Static JNI bindings for a native video decoder, loaded from three libraries when the class first
 * initializes. create returns the long handle that every method except setLogLevel takes as its
 * first argument. Decoded frames go to the DecodeFrameReceiver registered through
 * registerFrameUploader, and seek takes a float progress.
 */
package com.cydelor.nativecodec;

import android.content.Context;

import com.cydelor.slideplayersdk.codec.DecodeFrameReceiver;

public class NativeDecodeEngine2 {

    static {
        System.loadLibrary("bzffmpeg0");
        System.loadLibrary("bzffmpegcmd0");
        System.loadLibrary("CodecEngine");
    }

    public static native long create(Context context, boolean committed);

    public static native int init(long handler, String path);

    public static native void destroy(long handler);

    public static native void registerFrameUploader(long handler, DecodeFrameReceiver frameUploader);

    public static native void decodeVideo(long handler, long frameTimestampUs);

    public static native void seek(long handler, float progress);

    public static native void setLogLevel(int level);
}
