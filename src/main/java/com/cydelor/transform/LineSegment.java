/*
 * Stores a 2D segment as four floats and derives its midpoint and length, plus its midpoint shift
 * and length ratio against another segment.
 */
package com.cydelor.transform;

public class LineSegment {
    private float startX, startY, endX, endY;

    public LineSegment() {
        // A new segment runs from (-1, -1) to (-1, -1), so length() is 0 until set is called.
        startX = -1.0f;
        startY = -1.0f;
        endX = -1.0f;
        endY = -1.0f;
    }

    public void set(float x0, float y0, float x1, float y1) {
        startX = x0;
        startY = y0;
        endX = x1;
        endY = y1;
    }

    public float midX() {
        return (startX + endX) / 2.f;
    }

    public float midY() {
        return (startY + endY) / 2.f;
    }

    public float length() {
        return (float) Math.sqrt((endX - startX) * (endX - startX) + (endY - startY) * (endY - startY));
    }

    public void copyFrom(LineSegment src) {
        startX = src.startX;
        startY = src.startY;
        endX = src.endX;
        endY = src.endY;
    }

    @Override
    public String toString() {
        return "from(" + startX + ", " + startY + "), to(" + endX + ", " + endY + ")";
    }

    public float midXDeltaFrom(LineSegment src) {
        // Equals midX() minus src.midX(), computed with a single division.
        return (startX + endX - src.startX - src.endX) / 2.0f;
    }

    public float midYDeltaFrom(LineSegment src) {
        return (startY + endY - src.startY - src.endY) / 2.0f;
    }

    public float lengthRatioTo(LineSegment target) {
        // Lengths 10 and 5 give 2; a zero-length target gives Infinity, or NaN when both are zero,
        // since float division does not throw.
        return length() / target.length();
    }
}
