/*
 * Plain holder for a raw frame: pixel bytes, width, height, a type code and a points array.
 */
package com.cydelor.render.param;

public class ParamRawFrame {

    public byte[] pixels;
    public int width;
    public int height;
    public int type;

    public float[] points;
}
