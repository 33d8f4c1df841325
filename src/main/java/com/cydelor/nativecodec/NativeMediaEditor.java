/*
 * Static JNI media-file operations, loaded from three libraries when the class initializes; none
 * takes an engine handle, so each call works only on the file paths passed to it. Most return an
 * int or long result, while mixAudios2Video reports through a NativeActionCallback and
 * getVideoKeyFrameIndex returns a String. Clip ranges are given as long start and end values.
 */
package com.cydelor.nativecodec;

public final class NativeMediaEditor {

    static {
        System.loadLibrary("bzffmpeg0");
        System.loadLibrary("bzffmpegcmd0");
        System.loadLibrary("CodecEngine");
    }

    public static native void initFFMpeg();

    public static native int detechAudioCodecID(String filename);

    public static native long getMediaDuration(String inputFile);

    public static native int compressVideoSyn(String inputFile, String outputFile, int width, int height);

    public static native int clipAudio(String input, String output, long start, long end);

    public static native int clipVideoCmd(String input, String output, long start, long end, boolean keepAudio);

    public static native void mixAudios2Video(String outputVideoFile, String inputVideoFile,
                                              String[] inputAudioFiles, NativeActionCallback actionCallback);

    public static native String getVideoKeyFrameIndex(String filepath);

}
