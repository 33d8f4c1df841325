package com.cydelor.slideplayersdk.util2;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes taken from the screen.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    /**
     * The largest side, in pixels, that a slot image is decoded at: the screen's longer side.
     */
    public static int getResolutionLevel(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }
}
