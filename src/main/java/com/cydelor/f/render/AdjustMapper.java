package com.cydelor.f.render;

/**
 * Maps a colour adjust's slider progress (0 to 100) to the value the player takes: -1 to 1
 * around the middle.
 */
public class AdjustMapper {
    public static float mapByType(int type, int progress) {
        return (progress - 50) / 50f;
    }
}
