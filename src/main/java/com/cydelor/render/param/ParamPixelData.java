/*
 * Plain holder for a pixel buffer with width, height, stride and a flip flag; nothing here ties
 * the sizes to the buffer length.
 */
package com.cydelor.render.param;

public class ParamPixelData {

    public byte[] pixels;
    public int width;
    public int height;
    public int stride;
    public boolean isFlipped;

}
