/*
 * Resource path, alpha and left, top and right values; isDefault is true only when left, top,
 * right and alpha are all zero.
 */
package com.cydelor.render.param;

public class ParamAdjustRect extends ParamBase {

    public String resPath;
    public float alpha = 1.0f;
    public float left;
    public float top;
    public float right;

    @Override
    public boolean isDefault() {
        return left == 0.0f && alpha == 0.0f && right == 0.0f && top == 0.0f;
    }
}
