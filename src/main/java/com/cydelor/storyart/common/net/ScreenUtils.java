package com.cydelor.storyart.common.net;

import android.content.Context;
import android.content.res.Resources;

/**
 * The system bars' sizes, read from the framework's own dimensions.
 */
public class ScreenUtils {

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getStatusBarHeight(Context context) {
        return getFrameworkDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getFrameworkDimension(context, "navigation_bar_height");
    }

    private static int getFrameworkDimension(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
