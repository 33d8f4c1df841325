/*
 * Holds a generated resource id for the app_name string; the private constructor prevents
 * instances.
 */
package com.cydelor.common.eventcollector;

public final class R$string {
    public static final int app_name = 2131689507;

    private R$string() { /* cannot be instantiated */ }
}
