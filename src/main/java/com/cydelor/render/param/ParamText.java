/*
 * Text overlay parameters: the string, shadow, alignment, offset, rotation and scale, plus the
 * mask brush settings. The object counts as default whenever the text is null or empty, whatever
 * the other fields hold.
 */
package com.cydelor.render.param;

import android.text.TextUtils;

public class ParamText extends ParamBase {
    public String text;
    public boolean shadow = false;
    public int alignment = 0;
    public float offsetX;
    public float offsetY;
    public float rotation;
    public float scaleX = 1;
    public float scaleY = 1;
    // brush of the mask effects
    public String resPath;
    public boolean enabled = false;
    public int action;
    public float size;
    public float alpha;
    public float centerX;
    public float centerY;
    public float maskAlpha;

    @Override
    public boolean isDefault() {
        return TextUtils.isEmpty(text);
    }
}
