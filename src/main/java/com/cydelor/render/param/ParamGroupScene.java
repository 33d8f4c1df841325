/*
 * Group scene state with pause flags, a resource path, optional tracks and a boxed groupId that
 * stays null until assigned. isDefault depends only on resPath being null or empty, and toString
 * prints only isResUpdate and resPath.
 */
package com.cydelor.render.param;

import android.text.TextUtils;

public class ParamGroupScene extends ParamBase {

    public boolean isPaused = false;
    public boolean isPauseChanged = false;
    public String resPath;
    public int[][] tracks = null;
    public Long groupId = null;

    @Override
    public boolean isDefault() {
        return TextUtils.isEmpty(resPath);
    }

    @Override
    public String toString() {
        return "ParamGroupScene{" +
                "isResUpdate=" + isResUpdate +
                ", resPath='" + resPath + '\'' +
                '}';
    }
}
