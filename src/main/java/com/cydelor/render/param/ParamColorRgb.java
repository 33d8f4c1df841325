/*
 * Adds a texture path and RGB components starting at 255 to ParamText; the components play no part
 * in isDefault, which needs an empty path plus the inherited check.
 */
package com.cydelor.render.param;

import android.text.TextUtils;

public class ParamColorRgb extends ParamText {

    public String texturePath;
    public float red = 0xff;
    public float green = 0xff;
    public float blue = 0xff;

    @Override
    public boolean isDefault() {
        return TextUtils.isEmpty(texturePath) && super.isDefault();
    }
}
