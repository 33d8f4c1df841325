/*
 * Holds one int resource id constant; its private constructor blocks instantiation.
 */
package com.cydelor.facesegment;

public final class R$string {
    public static final int app_name = 0x7f0f0023;

    private R$string() {
    }
}
