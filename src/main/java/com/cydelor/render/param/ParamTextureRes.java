/*
 * Adds a texture path to ParamText; default only when that path is empty and the inherited check
 * also holds.
 */
package com.cydelor.render.param;

import android.text.TextUtils;

public class ParamTextureRes extends ParamText {

    public String texturePath;

    @Override
    public boolean isDefault() {
        return TextUtils.isEmpty(texturePath) && super.isDefault();
    }
}
