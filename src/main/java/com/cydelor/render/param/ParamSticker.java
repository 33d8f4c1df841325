/*
 * Sticker state with pause flags, a resource path and optional tracks. isDefault depends only on
 * resPath being null or empty, and toString prints just isResUpdate and resPath.
 */
package com.cydelor.render.param;

import android.text.TextUtils;

public class ParamSticker extends ParamBase {

    public boolean isPaused = false;
    public boolean isPauseChanged = false;
    public String resPath;
    public int[][] tracks = null;

    @Override
    public boolean isDefault() {
        return TextUtils.isEmpty(resPath);
    }

    @Override
    public String toString() {
        return "ParamSticker{" +
                "isResUpdate=" + isResUpdate +
                ", resPath='" + resPath + '\'' +
                '}';
    }
}
