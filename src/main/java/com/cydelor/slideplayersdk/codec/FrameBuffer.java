/*
 * Holds one raw frame buffer whose size follows its format and dimensions, plus alignment and
 * rotation values that are set separately. The constructor and setSize allocate a new array for
 * formats 3, 4, 1 and 5. Any other format leaves the buffer null, so it has to be supplied through
 * setBuffer.
 */
package com.cydelor.slideplayersdk.codec;

import android.graphics.RectF;

public class FrameBuffer extends CodecBase {

    private int    format = 3;

    private int    alignment = 0;

    private RectF region;

    private byte[] buffer;
    private int    bufferSize;
    private int    width;
    private int    height;
    private int    rotation;

    public FrameBuffer(int w, int h) {
        this(w, h, 3);
    }

    public FrameBuffer(int w, int h, int format) {
        this.width = w;
        this.height = h;
        this.format = format;

        // formats 3 and 4 take w * h * 3 / 2 bytes, formats 1 and 5 take w * h * 4 bytes
        if (format == 3 || format == 4) {
            // E.g. 1280x720 gives 1382400 bytes; for format 1 or 5 the same size gives 3686400.
            bufferSize = w * h * 3 / 2;
            buffer = new byte[bufferSize];
        } else if (format == 1 || format == 5) {
            bufferSize = w * h * 4;
            buffer = new byte[bufferSize];
        }
    }

    public void release() {
        buffer = null;
    }

    public void setSize(int w, int h) {
        // Non-positive sizes are ignored and keep the previous size and buffer.
        if (w <= 0 || h <= 0) {
            return;
        }
        width = w;
        height = h;

        // A fresh array replaces the old one, so earlier frame contents are discarded.
        if (format == 3 || format == 4) {
            bufferSize = w * h * 3 / 2;
            buffer = new byte[bufferSize];
        } else if (format == 1 || format == 5) {
            bufferSize = w * h * 4;
            buffer = new byte[bufferSize];
        }
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] data) {
        // bufferSize keeps its old value; only the array reference changes.
        this.buffer = data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFormat() {
        return format;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public RectF getRegion() {
        return region;
    }

    public boolean isTextFormat() {
        return format == 6;
    }

    public boolean isPackedFormat() {
        return format == 2 || format == 6;
    }
}
