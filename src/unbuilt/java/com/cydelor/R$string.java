/*
 * Holds string resource identifiers as public static final ints, with values that increase with
 * the field names in string order. Three of them, altamob_action, common_network_error and
 * text_not_installed_market_app, are blank finals set in the static block rather than compile-time
 * constants.
 */
package com.cydelor;

public final class R$string {
   public static final int adview_adsize_large = 2131689501;
   public static final int adview_adsize_medium = 2131689502;
   public static final int adview_adsize_small = 2131689503;
   public static final int adview_adsize_smart = 2131689504;
   /**
    * Set to 2131689505 below, which falls between adview_adsize_smart at 2131689504 and
    * altamob_key at 2131689506.
    */
   public static final int altamob_action;
   public static final int altamob_key = 2131689506;
   public static final int app_name = 2131689507;
   public static final int applovin_list_item_image_description = 2131689510;
   public static final int common_google_play_services_unknown_issue = 2131689551;
   public static final int common_network_error;
   public static final int dialog_cancel = 2131689566;
   public static final int dialog_update_available = 2131689582;
   public static final int dialog_update_install = 2131689583;
   public static final int dialog_update_lastestversion = 2131689584;
   public static final int dialog_update_localversion = 2131689585;
   public static final int mobpower_component_btn_download_text = 2131689674;
   /**
    * The fields s1 through s7 take the seven consecutive values 2131689853 to 2131689859.
    */
   public static final int s1 = 2131689853;
   public static final int s2 = 2131689854;
   public static final int s3 = 2131689855;
   public static final int s4 = 2131689856;
   public static final int s5 = 2131689857;
   public static final int s6 = 2131689858;
   public static final int s7 = 2131689859;
   public static final int status_bar_notification_info_overflow = 2131689902;
   public static final int text_not_installed_browser_app = 2131689988;
   public static final int text_not_installed_market_app;
   public static final int tt_ad_source = 2131689994;
   public static final int tt_native_banner_call = 2131689995;
   public static final int tt_native_banner_download = 2131689996;
   public static final int tt_native_banner_view = 2131689997;

   // Assigned at class initialization, so these are not inlined as compile-time constants
   static {
      // Runs once during class initialization. Another class cannot see these fields unset,
      // because reading any of them triggers initialization first.
      altamob_action = 2131689505;
      common_network_error = 2131689559;
      text_not_installed_market_app = 2131689989;
   }

   /**
    * Private constructor, so the class is never instantiated.
    */
   private R$string() {
   }
}
