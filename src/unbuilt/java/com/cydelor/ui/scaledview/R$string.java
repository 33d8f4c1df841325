package com.cydelor.ui.scaledview;

public final class R$string {
    /**
     * Resource id constant. Its value must match the id assigned in the compiled resource table.
     */
    public static final int app_name = 2131689507;

    private R$string() {
    }
}
