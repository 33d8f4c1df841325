/*
 * Holds one process-wide mutable setting, maxDuration, defaulting to 500 and changed through
 * setMaxDuration.
 */
package com.cydelor.storyart.app.mv.videocrop;

public class CropConfig {
    public static int maxDuration = 500;

    public static void setMaxDuration(int maxDuration) {
        CropConfig.maxDuration = maxDuration;
    }
}
