/*
 * Enum with two page theme values, light and dark.
 */
package com.cydelor.cloudsubscription.common;

public enum PageTheme {
    LIGHT, DARK
}
