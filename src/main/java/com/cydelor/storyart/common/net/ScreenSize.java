/*
 * Caches the default display's pixel width and height in statics. Both stay 1 until initScreenSize
 * runs, so size calculations need that call first.
 */
package com.cydelor.storyart.common.net;

import android.content.Context;
import android.view.WindowManager;

public class ScreenSize {
    private static int screenWidth = 1;
    private static int screenHeight = 1;

    public static void initScreenSize(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
