/*
 * Double-buffers NV21-sized frames. initNV21Buffer allocates two direct buffers and two byte
 * arrays. Code in this package fills the back buffer and calls swapBuffer, and
 * getCurrentFrontBuffer copies out the other slot. A swap changes only currentBackBufferIndex and
 * moves no data. initNV21Buffer must run before any other buffer call, because the arrays start
 * out null.
 */
package com.cydelor.slideplayersdk.codec;

import com.cydelor.common.utils.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * description 用于接收前端显示的帧
 */
public final class DecodeFrameReceiver {

    private static final String TAG = "DecodeFrameReceiver";

    private ByteBuffer[] directByteBuffers;
    private byte[][] buffers;
    private int width;
    private int height;
    private boolean hasBuffer = false;
    private boolean hasDestroy = false;

    /**
     * Flips between 0 and 1; the front slot is always 1 minus this value.
     */
    private int currentBackBufferIndex = 0;

    /**
     * 资源释放
     */
    public void destroy() {
        if (!hasBuffer) {
            return;
        }
        hasDestroy = true;
        for (ByteBuffer buf : directByteBuffers) {
            buf.clear();
        }
    }

    public void initNV21Buffer(int width, int height) {
        this.width = width;
        this.height = height;

        initNV21Buffer();
    }

    private void initNV21Buffer() {

        // Three halves of the pixel count, e.g. 4x2 gives 12 bytes; an odd product rounds down.
        final int len = this.width * this.height * 3 / 2;
        directByteBuffers = new ByteBuffer[]{ByteBuffer.allocateDirect(len), ByteBuffer.allocateDirect(len)};
        buffers = new byte[][]{new byte[len], new byte[len]};
    }

    byte[] getBackBuffer() {
        return buffers[currentBackBufferIndex];
    }

    ByteBuffer getBackDirectBuffer() {

        // After destroy, callers get null here instead of a cleared buffer.
        if (hasDestroy) {
            return null;
        }

        return directByteBuffers[currentBackBufferIndex];
    }

    void swapBuffer() {
        LogUtil.verbose(TAG, "decode swapBuffer");
        currentBackBufferIndex = 1 - currentBackBufferIndex;
        hasBuffer = true;
    }

    public final byte[] getCurrentFrontBuffer() {

        if(!hasBuffer) {
            return null;
        }

        // A direct buffer need not have a backing array, so the front frame is copied out.
        ByteBuffer front = directByteBuffers[1 - currentBackBufferIndex].duplicate();
        front.clear();
        byte[] frame = new byte[front.capacity()];
        front.get(frame);
        return frame;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public final boolean hasBuffer() {
        return hasBuffer;
    }
}
