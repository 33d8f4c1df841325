/*
 * Lists layout resource identifiers, one public static final int per layout, for code that
 * inflates or refers to those layouts. All are compile-time constants except
 * activity_ufoto_interstitial_layout. That field is a blank final set in the static block, so
 * callers read it from this class at runtime. The private constructor keeps the class a holder of
 * values only.
 */
package com.cydelor;

public final class R$layout {
   /**
    * Unlike its neighbours, this value is not copied into callers at compile time, so callers see
    * whatever this class holds when it is loaded. It also cannot serve as a switch case label.
    */
   public static final int activity_ufoto_interstitial_layout;
   /**
    * The remaining values rise with the names in string order, starting at 2131492921 here after
    * the static one's 2131492917.
    */
   public static final int browser_actions_context_menu_page = 2131492921;
   public static final int browser_actions_context_menu_row = 2131492922;
   public static final int custom_dialog = 2131492935;
   public static final int dialog_update_info = 2131492962;
   public static final int layout_update_dialog = 2131493024;
   public static final int list_item_detail = 2131493025;
   public static final int list_item_right_detail = 2131493026;
   public static final int list_section = 2131493027;
   public static final int loading_panel_progress = 2131493028;
   public static final int max_native_ad_banner_icon_and_text_layout = 2131493030;
   public static final int max_native_ad_banner_view = 2131493031;
   public static final int max_native_ad_leader_view = 2131493032;
   public static final int max_native_ad_media_banner_view = 2131493033;
   public static final int max_native_ad_mrec_view = 2131493034;
   public static final int max_native_ad_vertical_banner_view = 2131493035;
   public static final int max_native_ad_vertical_leader_view = 2131493036;
   public static final int max_native_ad_vertical_media_banner_view = 2131493037;
   public static final int mediation_debugger_activity = 2131493038;
   public static final int mediation_debugger_detail_activity = 2131493039;
   public static final int mediation_debugger_multi_ad_activity = 2131493040;
   public static final int mobpower_interstitial_dialog = 2131493047;
   public static final int mobpower_interstitial_fullscreen = 2131493048;
   public static final int mobpower_interstitial_halfscreen = 2131493049;
   public static final int mobpower_privace_policy_layout = 2131493050;
   public static final int mopub_native_ad_layout = 2131493051;
   public static final int notification_action = 2131493099;
   public static final int notification_action_tombstone = 2131493100;
   public static final int notification_template_custom_big = 2131493107;
   public static final int notification_template_icon_group = 2131493108;
   public static final int notification_template_part_chronometer = 2131493112;
   public static final int notification_template_part_time = 2131493113;
   public static final int notify_normal = 2131493114;

   // Assigned at class initialization, so this is not inlined as a compile-time constant
   static {
      // Runs once, on the first active use of the class, and finishes before any read of the field
      // returns.
      activity_ufoto_interstitial_layout = 2131492917;
   }

   private R$layout() {
   }
}
