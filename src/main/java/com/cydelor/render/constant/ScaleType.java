package com.cydelor.render.constant;

/**
 * How the player fits the content to the surface; the player takes the number.
 */
public enum ScaleType {
    FIT_CENTER(0),
    CENTER_CROP(1),
    FIT_XY(2);

    private final int type;

    ScaleType(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }
}
