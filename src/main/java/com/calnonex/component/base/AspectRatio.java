/*
 * Keeps one shared, mutable ratio: 1 when width equals height, and 0.5625 for any other size.
 */
package com.calnonex.component.base;

public class AspectRatio {
    public static float aspectRatio = 0.5625f;

    public static void updateRatio(int width, int height) {
        if (width == height) {
            aspectRatio = 1f;
        } else {
            aspectRatio = 0.5625f;
        }
    }
}
