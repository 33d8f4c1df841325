/*
 * Plain holder for video properties; toString prints them under short keys such as w, h, b, fr and
 * r.
 */
package com.cydelor.slideplayersdk.codec;

public class VideoInfo2 {

    public int   width;
    public int   height;
    public long  duration;
    public int   bitRate;
    public float frameRate;
    public int   rotation;

    @Override
    public String toString() {
        return "VideoInfo{" +
               "w=" + width +
               ", h=" + height +
               ", duration=" + duration +
               ", b=" + bitRate +
               ", fr=" + frameRate +
               ", r=" + rotation +
               '}';
    }
}
