/*
 * Layout resource ids for an update-info dialog and an update dialog.
 */
package com.cydelor.common.network;

public final class R$layout {

    private R$layout() {
    }

    public static final int dialog_update_info = 2131492962;

    public static final int layout_update_dialog = 2131493024;
}
