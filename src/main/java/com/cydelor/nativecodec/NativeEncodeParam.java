package com.cydelor.nativecodec;

/**
 * Settings of one native recording: the MP4 path, the size of the frames handed in and of the
 * video, frames per second (videoRate), rotation, bit rate (mode 0 a rate in bits per second,
 * otherwise a quality value) and the frame format.
 */
public class NativeEncodeParam {
    public String outputPath;
    public int srcWidth;
    public int srcHeight;
    public int targetWidth;
    public int targetHeight;
    public int videoRate;
    public int videoRotate;
    public boolean useMediaCodec;
    public boolean hasAudio;
    public int sampleRate;
    public int nbSamples;
    public boolean needFlipVertical;
    public boolean allFrameIsKey;
    public boolean synEncode;
    public int pixelFormat;
    public int bitRateMode;
    public long bitRateValue;
    public String extraFilterParam;
}
