/*
 * Six-entry matrix plus a scale; isDefault holds only while the scale and all six entries are
 * zero, as they are on construction.
 */
package com.cydelor.render.param;

public class ParamAffineTransform extends ParamBase {
    public float[] matrix = {0, 0, 0, 0, 0, 0};
    public float scale;

    @Override
    public boolean isDefault() {
        return scale == 0.f && matrix[0] == 0.f && matrix[1] == 0.f && matrix[2] == 0.f && matrix[3] == 0.f && matrix[4] == 0.f && matrix[5] == 0.f;
    }
}
