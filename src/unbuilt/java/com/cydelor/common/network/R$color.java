/*
 * Color resource ids for a dialog window background and for dialog button text in disabled, normal
 * and pressed states.
 */
package com.cydelor.common.network;

public final class R$color {

    private R$color() {
    }

    public static final int bg_dialog_window = 2131099696;

    public static final int color_text_dialog_button_disable = 2131099734;

    public static final int color_text_dialog_button_normal = 2131099735;

    public static final int color_text_dialog_button_pressed = 2131099736;
}
