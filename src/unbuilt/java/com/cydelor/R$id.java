/*
 * Holds integer identifiers for views, accessibility tags and layout attribute values, each as a
 * public static final int that other code reads by name. Most are compile-time constants, so the
 * Java compiler copies their values into any class that uses them. Four are blank finals set in
 * the static block, so readers of those fetch them from this class at runtime, and that first read
 * starts class initialization. The class cannot be instantiated and has no state beyond these
 * fields.
 */
package com.cydelor;

/**
 * Final with a private constructor, so it only groups the constants under one name.
 */
public final class R$id {
   /**
    * Values rise with the field names in plain string order, not numeric order: _0 is 2131296278,
    * _1 is 2131296279, _10 is 2131296280, and _2 comes only at 2131296290, after _19.
    */
   public static final int accessibility_action_clickable_span = 2131296277;
   /**
    * The thirty-two accessibility_custom_action fields, 0 through 31, fill the unbroken run
    * 2131296278 to 2131296309. Adding n to the value of _0 therefore gives the field whose name
    * sorts n-th, not the one numbered n. For example, 2131296278 + 2 is 2131296280, which is _10,
    * not _2.
    */
   public static final int accessibility_custom_action_0 = 2131296278;
   public static final int accessibility_custom_action_1 = 2131296279;
   public static final int accessibility_custom_action_10 = 2131296280;
   public static final int accessibility_custom_action_11 = 2131296281;
   public static final int accessibility_custom_action_12 = 2131296282;
   public static final int accessibility_custom_action_13 = 2131296283;
   public static final int accessibility_custom_action_14 = 2131296284;
   public static final int accessibility_custom_action_15 = 2131296285;
   public static final int accessibility_custom_action_16 = 2131296286;
   public static final int accessibility_custom_action_17 = 2131296287;
   public static final int accessibility_custom_action_18 = 2131296288;
   public static final int accessibility_custom_action_19 = 2131296289;
   public static final int accessibility_custom_action_2 = 2131296290;
   public static final int accessibility_custom_action_20 = 2131296291;
   public static final int accessibility_custom_action_21 = 2131296292;
   public static final int accessibility_custom_action_22 = 2131296293;
   public static final int accessibility_custom_action_23 = 2131296294;
   public static final int accessibility_custom_action_24 = 2131296295;
   public static final int accessibility_custom_action_25 = 2131296296;
   public static final int accessibility_custom_action_26 = 2131296297;
   public static final int accessibility_custom_action_27 = 2131296298;
   public static final int accessibility_custom_action_28 = 2131296299;
   public static final int accessibility_custom_action_29 = 2131296300;
   public static final int accessibility_custom_action_3 = 2131296301;
   public static final int accessibility_custom_action_30 = 2131296302;
   public static final int accessibility_custom_action_31 = 2131296303;
   public static final int accessibility_custom_action_4 = 2131296304;
   public static final int accessibility_custom_action_5 = 2131296305;
   public static final int accessibility_custom_action_6 = 2131296306;
   public static final int accessibility_custom_action_7 = 2131296307;
   public static final int accessibility_custom_action_8 = 2131296308;
   public static final int accessibility_custom_action_9 = 2131296309;
   /**
    * The values are not contiguous across the table: after 2131296309 the next value is
    * 2131296318, so no field's value can be worked out from its neighbour's.
    */
   public static final int action_container = 2131296318;
   public static final int action_divider = 2131296320;
   public static final int action_image = 2131296321;
   public static final int action_text = 2131296327;
   public static final int actions = 2131296328;
   public static final int ad_controls_view = 2131296332;
   public static final int alter_dialog_cancel = 2131296341;
   public static final int alter_dialog_confirm = 2131296342;
   public static final int async = 2131296347;
   public static final int banner_ad_view_container = 2131296353;
   public static final int banner_control_button = 2131296354;
   public static final int banner_control_view = 2131296355;
   public static final int banner_label = 2131296356;
   public static final int blocking = 2131296360;
   public static final int bottom = 2131296361;
   public static final int browser_actions_header_text = 2131296369;
   public static final int browser_actions_menu_item_icon = 2131296370;
   public static final int browser_actions_menu_item_text = 2131296371;
   public static final int browser_actions_menu_items = 2131296372;
   public static final int browser_actions_menu_view = 2131296373;
   public static final int btn_action = 2131296376;
   public static final int chronometer = 2131296396;
   public static final int detailImageView = 2131296452;
   public static final int dialog_button = 2131296455;
   public static final int end = 2131296492;
   public static final int forever = 2131296523;
   public static final int gone = 2131296545;
   public static final int icon = 2131296572;
   public static final int icon_group = 2131296573;
   /**
    * Blank final with no initializer here; Java requires it to be assigned exactly once in the
    * static block below. Because it is not a constant expression, it cannot be used as a switch
    * case label.
    */
   public static final int img_ad;
   public static final int imageView = 2131296596;
   public static final int info = 2131296604;
   public static final int inner_parent_layout = 2131296606;
   public static final int interstitial_control_button = 2131296607;
   public static final int interstitial_control_view = 2131296608;
   public static final int invisible = 2131296609;
   public static final int italic = 2131296610;
   public static final int iv_check_update_top = 2131296630;
   /**
    * Blank final like img_ad, assigned in the static block.
    */
   public static final int iv_close_ad;
   public static final int iv_icon = 2131296651;
   public static final int left = 2131296691;
   public static final int line1 = 2131296695;
   public static final int line3 = 2131296700;
   public static final int listView = 2131296708;
   public static final int loading_time_progressbar = 2131296728;
   /**
    * The mobpower_ fields take twenty-three consecutive values, 2131296749 through 2131296771.
    */
   public static final int mobpower_ad_choice = 2131296749;
   public static final int mobpower_app_banner = 2131296750;
   public static final int mobpower_app_desc = 2131296751;
   public static final int mobpower_app_icon = 2131296752;
   public static final int mobpower_app_name = 2131296753;
   public static final int mobpower_app_rating = 2131296754;
   public static final int mobpower_bottom_view = 2131296755;
   public static final int mobpower_content = 2131296756;
   public static final int mobpower_content_view = 2131296757;
   public static final int mobpower_download = 2131296758;
   public static final int mobpower_icon_close = 2131296759;
   public static final int mobpower_land_top_view = 2131296760;
   public static final int mobpower_loading_view = 2131296761;
   public static final int mobpower_policy_agree_view = 2131296762;
   public static final int mobpower_policy_check_box = 2131296763;
   public static final int mobpower_policy_check_text = 2131296764;
   public static final int mobpower_policy_check_view = 2131296765;
   public static final int mobpower_policy_close_view = 2131296766;
   public static final int mobpower_policy_content_view = 2131296767;
   public static final int mobpower_policy_loading_view = 2131296768;
   public static final int mobpower_policy_reject_view = 2131296769;
   public static final int mobpower_policy_webview = 2131296770;
   public static final int mobpower_webview_bg = 2131296771;
   public static final int mrec_ad_view_container = 2131296778;
   public static final int mrec_control_button = 2131296779;
   public static final int mrec_control_view = 2131296780;
   /**
    * The nine native_ fields run consecutively from 2131296854 to 2131296862.
    */
   public static final int native_ad_content_linear_layout = 2131296854;
   public static final int native_body_text_view = 2131296855;
   public static final int native_cta_button = 2131296856;
   public static final int native_icon_and_text_layout = 2131296857;
   public static final int native_icon_image_view = 2131296858;
   public static final int native_icon_view = 2131296859;
   public static final int native_leader_icon_and_text_layout = 2131296860;
   public static final int native_media_content_view = 2131296861;
   public static final int native_title_text_view = 2131296862;
   public static final int none = 2131296877;
   public static final int normal = 2131296878;
   public static final int notification_background = 2131296880;
   public static final int notification_main_column = 2131296881;
   public static final int notification_main_column_container = 2131296882;
   public static final int options_view = 2131296892;
   public static final int packed = 2131296895;
   public static final int parent = 2131296899;
   public static final int percent = 2131296904;
   public static final int rewarded_control_button = 2131296947;
   public static final int rewarded_control_view = 2131296948;
   public static final int rewarded_interstitial_control_button = 2131296949;
   public static final int rewarded_interstitial_control_view = 2131296950;
   public static final int right = 2131296951;
   public static final int right_icon = 2131296952;
   public static final int right_side = 2131296953;
   public static final int spread = 2131297063;
   public static final int spread_inside = 2131297064;
   public static final int start = 2131297069;
   public static final int tag_accessibility_actions = 2131297104;
   public static final int tag_accessibility_clickable_spans = 2131297105;
   public static final int tag_accessibility_heading = 2131297106;
   public static final int tag_accessibility_pane_title = 2131297107;
   public static final int tag_screen_reader_focusable = 2131297111;
   public static final int tag_transition_group = 2131297112;
   public static final int tag_unhandled_key_event_manager = 2131297113;
   public static final int tag_unhandled_key_listeners = 2131297114;
   public static final int text = 2131297129;
   public static final int text2 = 2131297130;
   public static final int time = 2131297143;
   public static final int title = 2131297146;
   public static final int top = 2131297155;
   /**
    * Blank final, assigned in the static block.
    */
   public static final int tv_click_ad;
   public static final int tv_desc = 2131297186;
   public static final int tv_error_msg = 2131297193;
   public static final int tv_title = 2131297232;
   public static final int tv_update_desc = 2131297233;
   public static final int tv_version_compare = 2131297235;
   public static final int view = 2131297268;
   /**
    * Blank final, assigned in the static block.
    */
   public static final int vv_ad;
   public static final int wrap = 2131297292;

   // Assigned at class initialization, so these are not inlined as compile-time constants
   static {
      // Each value assigned here still fits the sorted sequence of its neighbours. For example,
      // iv_close_ad at 2131296631 falls between iv_check_update_top at 2131296630 and iv_icon at
      // 2131296651.
      img_ad = 2131296600;
      iv_close_ad = 2131296631;
      tv_click_ad = 2131297182;
      vv_ad = 2131297283;
   }

   /**
    * Private and empty, so no instance can exist and all access goes through the static fields.
    */
   private R$id() {
   }
}
