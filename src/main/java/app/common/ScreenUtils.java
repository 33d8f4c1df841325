/*
 * Returns the display width in pixels from the given context's resource display metrics.
 */
package app.common;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    /*
     * 获取屏幕大小的width
     */
    public static int getScreenWidth(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
