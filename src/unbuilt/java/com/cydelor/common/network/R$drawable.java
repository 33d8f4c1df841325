/*
 * Drawable resource ids: cancel and ok button backgrounds, a dialog background, a text selector,
 * two update images and a ripple background.
 */
package com.cydelor.common.network;

public final class R$drawable {

    private R$drawable() {
    }

    public static final int background_btn_cancel = 2131230892;

    public static final int background_btn_ok = 2131230893;

    public static final int background_dialog = 2131230894;

    public static final int dialog_text_black_selector = 2131231006;

    public static final int ic_checkupdate_top = 2131231144;

    public static final int image_update = 2131231216;

    public static final int ripple_bg = 2131231417;
}
