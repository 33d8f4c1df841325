package com.cydelor.facesegment;

/**
 * Outline of a mask: each entry of point is one contour, flattened as x, y pairs.
 */
public class GetOutlLine {
    public float[][] point;
}
