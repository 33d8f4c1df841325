package com.cydelor.render.param;

import android.text.TextUtils;

/**
 * A LUT filter: its resource, how strongly it applies, and whether it is on.
 */
public class FilterParam extends ParamBase {
    public String resPath;
    public float strength = 1f;
    public boolean enabled = false;

    /**
     * Default when it is off or names no resource.
     */
    @Override
    public boolean isDefault() {
        return !enabled || TextUtils.isEmpty(resPath);
    }
}
