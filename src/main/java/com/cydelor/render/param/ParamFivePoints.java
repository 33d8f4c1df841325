/*
 * Five x and y points plus five offset arrays of five entries each; isDefault looks only at
 * resPath, so editing the arrays alone leaves the object default while resPath is null or empty.
 */
package com.cydelor.render.param;

import android.text.TextUtils;

public class ParamFivePoints extends ParamBase {

    public String resPath;
    public float[] xs = {-1.0f, 1.0f, 0.5f, 0.5f, -0.5f};
    public float[] ys = {0.0f, 0.0f, 1.0f, -1.0f, 1.0f};
    public float[] offsetsA = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    public float[] offsetsB = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    public float[] offsetsC = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    public float[] offsetsD = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    public float[] offsetsE = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    @Override
    public boolean isDefault() {
        return TextUtils.isEmpty(resPath);
    }
}
