package com.cydelor.render.param;

/**
 * Detected faces of one frame, handed to the player's procFaceInfo field by field, in this order.
 */
public class FaceInfo {
    public int faceCount;
    public int[] faceRects;
    public int faceMarks;
    public float[] markCount;
    public float[] eulerAngles;
    public float[] faceIds;
    public float[] frameWidth;
    public float[] frameHeight;
    public float[] orientation;
    public long mirror;
    public float[] frontCamera;
}
