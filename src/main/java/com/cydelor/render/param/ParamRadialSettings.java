/*
 * Radial settings whose isDefault checks only radius and center, both zero on construction;
 * enabled, type and action do not affect it.
 */
package com.cydelor.render.param;

import android.graphics.PointF;

public class ParamRadialSettings extends ParamBase {

    public boolean enabled = false;
    public int type = 0;
    public int action = 0;
    public float radius = 0.0f;
    public PointF center = new PointF();

    @Override
    public boolean isDefault() {
        return radius == 0.0f && center.x == 0.0f && center.y == 0.0f;
    }
}
