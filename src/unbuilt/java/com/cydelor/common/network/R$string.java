/*
 * String resource ids: app name, dialog cancel, update-dialog texts for availability, install,
 * latest and local version, and a missing-market-app notice.
 */
package com.cydelor.common.network;

public final class R$string {

    private R$string() {
    }

    public static final int app_name = 2131689507;

    public static final int dialog_cancel = 2131689566;

    public static final int dialog_update_available = 2131689582;

    public static final int dialog_update_install = 2131689583;

    public static final int dialog_update_lastestversion = 2131689584;

    public static final int dialog_update_localversion = 2131689585;

    public static final int text_not_installed_market_app = 2131689989;
}
