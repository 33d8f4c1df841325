/*
 * Declares a static launch method that takes a Context and a destination name.
 */
package com.cydelor.storyart.common.util;

import android.content.Context;

public class ContextHelper {

    public static void launch(Context ctx, String destName) {
    }
}
