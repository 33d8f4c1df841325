/*
 * Holds the id of the Theme_dialog style resource.
 */
package com.cydelor.common.network;

public final class R$style {

    private R$style() {
    }

    public static final int Theme_dialog = 2131755539;
}
