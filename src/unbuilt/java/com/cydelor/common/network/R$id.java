/*
 * View resource ids: dialog cancel and confirm buttons, the check-update top image, update
 * description and version comparison texts, and one view.
 */
package com.cydelor.common.network;

public final class R$id {

    private R$id() {
    }

    public static final int alter_dialog_cancel = 2131296341;

    public static final int alter_dialog_confirm = 2131296342;

    public static final int iv_check_update_top = 2131296630;

    public static final int tv_update_desc = 2131297233;

    public static final int tv_version_compare = 2131297235;

    public static final int view = 2131297268;
}
