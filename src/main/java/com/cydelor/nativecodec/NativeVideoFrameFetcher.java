/*
 * Declares the Java entry points of a native video frame fetcher. The three native libraries load
 * once, when the class is first initialized. create returns a long handle. Every other method
 * except setLogLevel takes that handle back, and destroy is the call that ends its use.
 */
package com.cydelor.nativecodec;

public final class NativeVideoFrameFetcher {

    static {
        System.loadLibrary("bzffmpeg0");
        System.loadLibrary("bzffmpegcmd0");
        System.loadLibrary("CodecEngine");
    }

    public static native void setLogLevel(int logLevel);

    /**
     * The boolean is passed to native code unchanged. The returned long is the handle that all the
     * other per-instance methods here expect.
     */
    public static native long create(boolean isDecodeAudio); //constructor

    public static native void destroy(long object);

    public static native void decodeSyn(long object);

    public static native boolean initWithFile(long object, String videoPath);

    public static native boolean isValid(long object);

    public static native int getVideoFrameWidth(long object);

    public static native int getVideoFrameHeight(long object);

    public static native float getVideoFPS(long object);

    public static native float getDurationS(long object);

    /**
     * The caller supplies the destination array and its size together with the time in seconds.
     * The boolean result is the only success signal the Java side receives.
     */
    public static native boolean fetchFrame(long object, byte[] argbBmp, int size, float atTimeS);

}
