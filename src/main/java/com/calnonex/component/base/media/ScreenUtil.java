package com.calnonex.component.base.media;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels.
 */
public class ScreenUtil {

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
