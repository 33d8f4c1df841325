package com.vungle.warren.error;

/**
 * Stand-in for the Vungle SDK's error (see com.vungle.warren.Vungle).
 */
public class VungleException extends Exception {

    public static final int NO_SERVE = 1;

    public VungleException(int code) {
        super(code == NO_SERVE ? "No fill" : "Vungle error " + code);
    }
}
