/*
 * Blur settings: shape and action codes starting at 2, a center point, rotation, two radii
 * starting at 0.25 and 0.1, a strength starting at 0 and an image aspect starting at 1. isDefault
 * is always false.
 */
package com.cydelor.render.param;

import android.graphics.PointF;

public class ParamTransBlur extends ParamBase {

    public int shapeType = 2;
    public int action = 2;
    public PointF center = new PointF();
    public float rotate = 0;
    public float innerRadius = 0.25f;
    public float diffRadius = 0.1f;
    public float strength = 0f;

    public float imageAspect = 1;

    /**
     * Calls center.toString() directly, so setting center to null makes this method throw a
     * NullPointerException.
     */
    @Override
    public String toString() {
        return "ParamTransBlur{" +
                "shapeType=" + shapeType +
                ", action=" + action +
                ", center=" + center.toString() +
                ", rotate=" + rotate +
                ", innerRadius=" + innerRadius +
                ", diffRadius=" + diffRadius +
                ", strength=" + strength +
                ", imageAspect=" + imageAspect +
                '}';
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
