/*
 * Holds int identifiers for drawable resources as public static final fields, one per drawable
 * name, for passing to APIs that take a drawable id. Fields are declared in name order, and their
 * values strictly increase in that same order, so no two fields share an id. Every field except
 * gif_loading has a constant initializer, so javac inlines its value into callers; gif_loading is
 * set in the static block instead. The private constructor leaves the static fields as the only
 * way to use the class.
 */
package com.cydelor.storyart.common;

import androidx.annotation.DrawableRes;

/**
 * Declared final with only static fields, so it carries no per-instance state, and callers
 * reference each value as R$drawable.name.
 */
public final class R$drawable {
  @DrawableRes
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230737;

  /**
   * From abc_ab_share_pack_mtrl_alpha at 2131230737 to abc_vector_test at 2131230822 the ids are
   * consecutive: 86 fields for 86 ints, the longest unbroken run in the class.
   */
  @DrawableRes
  public static final int abc_action_bar_item_background_material = 2131230738;

  @DrawableRes
  public static final int abc_btn_borderless_material = 2131230739;

  @DrawableRes
  public static final int abc_btn_check_material = 2131230740;

  @DrawableRes
  public static final int abc_btn_check_material_anim = 2131230741;

  /**
   * Only the suffixes 000 and 015 are declared for this stem, at the adjacent ids 2131230742 and
   * 2131230743; the radio stem below uses the same two suffixes.
   */
  @DrawableRes
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230742;

  @DrawableRes
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230743;

  @DrawableRes
  public static final int abc_btn_colored_material = 2131230744;

  @DrawableRes
  public static final int abc_btn_default_mtrl_shape = 2131230745;

  @DrawableRes
  public static final int abc_btn_radio_material = 2131230746;

  @DrawableRes
  public static final int abc_btn_radio_material_anim = 2131230747;

  @DrawableRes
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230748;

  @DrawableRes
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230749;

  /**
   * The switch stem uses five-digit suffixes, 00001 and 00012, where the check and radio stems use
   * three digits, so one name pattern does not cover all three stems.
   */
  @DrawableRes
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230750;

  @DrawableRes
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230751;

  @DrawableRes
  public static final int abc_cab_background_internal_bg = 2131230752;

  @DrawableRes
  public static final int abc_cab_background_top_material = 2131230753;

  @DrawableRes
  public static final int abc_cab_background_top_mtrl_alpha = 2131230754;

  /**
   * Each field with a constant initializer is a constant variable, so javac copies its value into
   * every class that reads it. If a value changes, classes compiled against the old one keep the
   * old int until they are rebuilt.
   */
  @DrawableRes
  public static final int abc_control_background_material = 2131230755;

  @DrawableRes
  public static final int abc_dialog_material_background = 2131230756;

  @DrawableRes
  public static final int abc_edit_text_material = 2131230757;

  @DrawableRes
  public static final int abc_ic_ab_back_material = 2131230758;

  @DrawableRes
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230759;

  @DrawableRes
  public static final int abc_ic_clear_material = 2131230760;

  @DrawableRes
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230761;

  @DrawableRes
  public static final int abc_ic_go_search_api_material = 2131230762;

  @DrawableRes
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230763;

  @DrawableRes
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230764;

  @DrawableRes
  public static final int abc_ic_menu_overflow_material = 2131230765;

  @DrawableRes
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230766;

  @DrawableRes
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230767;

  @DrawableRes
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230768;

  @DrawableRes
  public static final int abc_ic_search_api_material = 2131230769;

  @DrawableRes
  public static final int abc_ic_star_black_16dp = 2131230770;

  @DrawableRes
  public static final int abc_ic_star_black_36dp = 2131230771;

  @DrawableRes
  public static final int abc_ic_star_black_48dp = 2131230772;

  @DrawableRes
  public static final int abc_ic_star_half_black_16dp = 2131230773;

  @DrawableRes
  public static final int abc_ic_star_half_black_36dp = 2131230774;

  @DrawableRes
  public static final int abc_ic_star_half_black_48dp = 2131230775;

  @DrawableRes
  public static final int abc_ic_voice_search_api_material = 2131230776;

  @DrawableRes
  public static final int abc_item_background_holo_dark = 2131230777;

  @DrawableRes
  public static final int abc_item_background_holo_light = 2131230778;

  @DrawableRes
  public static final int abc_list_divider_material = 2131230779;

  @DrawableRes
  public static final int abc_list_divider_mtrl_alpha = 2131230780;

  @DrawableRes
  public static final int abc_list_focused_holo = 2131230781;

  @DrawableRes
  public static final int abc_list_longpressed_holo = 2131230782;

  @DrawableRes
  public static final int abc_list_pressed_holo_dark = 2131230783;

  @DrawableRes
  public static final int abc_list_pressed_holo_light = 2131230784;

  @DrawableRes
  public static final int abc_list_selector_background_transition_holo_dark = 2131230785;

  @DrawableRes
  public static final int abc_list_selector_background_transition_holo_light = 2131230786;

  @DrawableRes
  public static final int abc_list_selector_disabled_holo_dark = 2131230787;

  @DrawableRes
  public static final int abc_list_selector_disabled_holo_light = 2131230788;

  @DrawableRes
  public static final int abc_list_selector_holo_dark = 2131230789;

  @DrawableRes
  public static final int abc_list_selector_holo_light = 2131230790;

  @DrawableRes
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230791;

  @DrawableRes
  public static final int abc_popup_background_mtrl_mult = 2131230792;

  @DrawableRes
  public static final int abc_ratingbar_indicator_material = 2131230793;

  @DrawableRes
  public static final int abc_ratingbar_material = 2131230794;

  @DrawableRes
  public static final int abc_ratingbar_small_material = 2131230795;

  @DrawableRes
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230796;

  /**
   * abc_scrubber_control_to_pressed_mtrl_000 and _005 are adjacent at 2131230797 and 2131230798, a
   * third two-suffix stem with its own second suffix.
   */
  @DrawableRes
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230797;

  @DrawableRes
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230798;

  @DrawableRes
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230799;

  @DrawableRes
  public static final int abc_scrubber_track_mtrl_alpha = 2131230800;

  @DrawableRes
  public static final int abc_seekbar_thumb_material = 2131230801;

  @DrawableRes
  public static final int abc_seekbar_tick_mark_material = 2131230802;

  @DrawableRes
  public static final int abc_seekbar_track_material = 2131230803;

  @DrawableRes
  public static final int abc_spinner_mtrl_am_alpha = 2131230804;

  @DrawableRes
  public static final int abc_spinner_textfield_background_material = 2131230805;

  @DrawableRes
  public static final int abc_switch_thumb_material = 2131230806;

  @DrawableRes
  public static final int abc_switch_track_mtrl_alpha = 2131230807;

  @DrawableRes
  public static final int abc_tab_indicator_material = 2131230808;

  @DrawableRes
  public static final int abc_tab_indicator_mtrl_alpha = 2131230809;

  @DrawableRes
  public static final int abc_text_cursor_material = 2131230810;

  @DrawableRes
  public static final int abc_text_select_handle_left_mtrl_dark = 2131230811;

  @DrawableRes
  public static final int abc_text_select_handle_left_mtrl_light = 2131230812;

  @DrawableRes
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230813;

  @DrawableRes
  public static final int abc_text_select_handle_middle_mtrl_light = 2131230814;

  @DrawableRes
  public static final int abc_text_select_handle_right_mtrl_dark = 2131230815;

  @DrawableRes
  public static final int abc_text_select_handle_right_mtrl_light = 2131230816;

  @DrawableRes
  public static final int abc_textfield_activated_mtrl_alpha = 2131230817;

  @DrawableRes
  public static final int abc_textfield_default_mtrl_alpha = 2131230818;

  @DrawableRes
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230819;

  @DrawableRes
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230820;

  @DrawableRes
  public static final int abc_textfield_search_material = 2131230821;

  @DrawableRes
  public static final int abc_vector_test = 2131230822;

  /**
   * After abc_vector_test at 2131230822 the next id is 2131230848, a jump of 26, so the values are
   * not contiguous and no id can be derived from another by adding a fixed offset.
   */
  @DrawableRes
  public static final int ads_btn_bg_bottom_left_right_8 = 2131230848;

  /**
   * album_camera_nor and album_camera_press sit at 2131230850 and 2131230851, with 2131230849 left
   * between them and ads_btn_bg_bottom_left_right_8.
   */
  @DrawableRes
  public static final int album_camera_nor = 2131230850;

  @DrawableRes
  public static final int album_camera_press = 2131230851;

  /**
   * anim_loading at 2131230855 starts a run of 33 consecutive ids that ends at avd_show_password,
   * 2131230887.
   */
  @DrawableRes
  public static final int anim_loading = 2131230855;

  @DrawableRes
  public static final int applovin_ic_check_mark = 2131230856;

  @DrawableRes
  public static final int applovin_ic_disclosure_arrow = 2131230857;

  @DrawableRes
  public static final int applovin_ic_mediation_adcolony_network = 2131230858;

  @DrawableRes
  public static final int applovin_ic_mediation_admob_network = 2131230859;

  @DrawableRes
  public static final int applovin_ic_mediation_amazon_network = 2131230860;

  @DrawableRes
  public static final int applovin_ic_mediation_applovin_network = 2131230861;

  @DrawableRes
  public static final int applovin_ic_mediation_chartboost_network = 2131230862;

  @DrawableRes
  public static final int applovin_ic_mediation_facebook_mediate = 2131230863;

  @DrawableRes
  public static final int applovin_ic_mediation_fyber_network = 2131230864;

  @DrawableRes
  public static final int applovin_ic_mediation_google_ad_manager_network = 2131230865;

  @DrawableRes
  public static final int applovin_ic_mediation_hyprmx_network = 2131230866;

  @DrawableRes
  public static final int applovin_ic_mediation_inmobi_network = 2131230867;

  @DrawableRes
  public static final int applovin_ic_mediation_ironsource_network = 2131230868;

  @DrawableRes
  public static final int applovin_ic_mediation_maio_network = 2131230869;

  @DrawableRes
  public static final int applovin_ic_mediation_mintegral_network = 2131230870;

  @DrawableRes
  public static final int applovin_ic_mediation_mytarget_network = 2131230871;

  @DrawableRes
  public static final int applovin_ic_mediation_nend_network = 2131230872;

  @DrawableRes
  public static final int applovin_ic_mediation_ogury_presage_network = 2131230873;

  @DrawableRes
  public static final int applovin_ic_mediation_pangle_network = 2131230874;

  @DrawableRes
  public static final int applovin_ic_mediation_placeholder_network = 2131230875;

  @DrawableRes
  public static final int applovin_ic_mediation_smaato_network = 2131230876;

  @DrawableRes
  public static final int applovin_ic_mediation_snap_network = 2131230877;

  @DrawableRes
  public static final int applovin_ic_mediation_tapjoy_network = 2131230878;

  @DrawableRes
  public static final int applovin_ic_mediation_tiktok_network = 2131230879;

  @DrawableRes
  public static final int applovin_ic_mediation_unity_network = 2131230880;

  @DrawableRes
  public static final int applovin_ic_mediation_verizon_network = 2131230881;

  @DrawableRes
  public static final int applovin_ic_mediation_vungle_network = 2131230882;

  @DrawableRes
  public static final int applovin_ic_mediation_yandex_network = 2131230883;

  @DrawableRes
  public static final int applovin_ic_white_small = 2131230884;

  @DrawableRes
  public static final int applovin_ic_x_mark = 2131230885;

  @DrawableRes
  public static final int avd_hide_password = 2131230886;

  @DrawableRes
  public static final int avd_show_password = 2131230887;

  /**
   * back_selector jumps to 2131230890, so no field here holds 2131230888 or 2131230889.
   */
  @DrawableRes
  public static final int back_selector = 2131230890;

  /**
   * background_btn_cancel, background_btn_ok and background_dialog take 2131230892 to 2131230894,
   * then bg_shadow_dynamic starts at 2131230898, leaving 2131230895 to 2131230897 unassigned here.
   */
  @DrawableRes
  public static final int background_btn_cancel = 2131230892;

  @DrawableRes
  public static final int background_btn_ok = 2131230893;

  @DrawableRes
  public static final int background_dialog = 2131230894;

  @DrawableRes
  public static final int bg_shadow_dynamic = 2131230898;

  @DrawableRes
  public static final int bg_shadow_still = 2131230899;

  @DrawableRes
  public static final int bg_shadow_still_detail_mystory = 2131230900;

  /**
   * btn_cancel continues the run begun by bg_shadow_dynamic at 2131230898, and the run goes on
   * unbroken to btn_scaling at 2131230914, 17 fields in all.
   */
  @DrawableRes
  public static final int btn_cancel = 2131230901;

  /**
   * The four checkbox fields take 2131230902 to 2131230905 and the four radio fields take
   * 2131230909 to 2131230912, with still and animation names alternating within each group.
   */
  @DrawableRes
  public static final int btn_checkbox_checked_mtrl = 2131230902;

  @DrawableRes
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230903;

  @DrawableRes
  public static final int btn_checkbox_unchecked_mtrl = 2131230904;

  @DrawableRes
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230905;

  @DrawableRes
  public static final int btn_edit = 2131230906;

  @DrawableRes
  public static final int btn_my_story_delete_black = 2131230907;

  @DrawableRes
  public static final int btn_my_story_delete_gray = 2131230908;

  @DrawableRes
  public static final int btn_radio_off_mtrl = 2131230909;

  @DrawableRes
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230910;

  @DrawableRes
  public static final int btn_radio_on_mtrl = 2131230911;

  @DrawableRes
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230912;

  @DrawableRes
  public static final int btn_rotate = 2131230913;

  @DrawableRes
  public static final int btn_scaling = 2131230914;

  /**
   * color_selected_bg at 2131230920 stands alone, five above btn_scaling and 24 below
   * common_action_bg_dis_r12.
   */
  @DrawableRes
  public static final int color_selected_bg = 2131230920;

  /**
   * The _r12 and _r8 suffixes put each stem at adjacent ids, e.g. common_action_bg_dis_r12 at
   * 2131230944 before common_action_bg_dis_r8 at 2131230945, matching the text order in which "1"
   * precedes "8".
   */
  @DrawableRes
  public static final int common_action_bg_dis_r12 = 2131230944;

  @DrawableRes
  public static final int common_action_bg_dis_r8 = 2131230945;

  @DrawableRes
  public static final int common_action_selector_r12 = 2131230946;

  @DrawableRes
  public static final int common_action_selector_r8 = 2131230947;

  @DrawableRes
  public static final int common_btn_bg_22 = 2131230948;

  @DrawableRes
  public static final int common_btn_bg_22_selector = 2131230949;

  @DrawableRes
  public static final int common_btn_press_bg_22 = 2131230950;

  /**
   * The red button trio restarts at 2131230970, 20 above common_btn_press_bg_22 at 2131230950,
   * although both trios share the same suffix pattern.
   */
  @DrawableRes
  public static final int common_red_btn_bg_22 = 2131230970;

  @DrawableRes
  public static final int common_red_btn_bg_22_selector = 2131230971;

  @DrawableRes
  public static final int common_red_btn_press_bg_22 = 2131230972;

  /**
   * component_test_shape_edit_img_shadow at 2131230986 begins a run of ten ids that ends at
   * design_snackbar_background, 2131230995.
   */
  @DrawableRes
  public static final int component_test_shape_edit_img_shadow = 2131230986;

  @DrawableRes
  public static final int corner_background = 2131230987;

  @DrawableRes
  public static final int crop_cancel_icon_selector = 2131230988;

  @DrawableRes
  public static final int crop_confirm_icon_selector = 2131230989;

  @DrawableRes
  public static final int design_bottom_navigation_item_background = 2131230990;

  @DrawableRes
  public static final int design_fab_background = 2131230991;

  @DrawableRes
  public static final int design_ic_visibility = 2131230992;

  @DrawableRes
  public static final int design_ic_visibility_off = 2131230993;

  @DrawableRes
  public static final int design_password_eye = 2131230994;

  @DrawableRes
  public static final int design_snackbar_background = 2131230995;

  /**
   * The three dialog_disclaimer fields take 2131230997 to 2131230999, so only 2131230996 lies
   * between them and the end of the design_ run.
   */
  @DrawableRes
  public static final int dialog_disclaimer_btn_bg_14 = 2131230997;

  @DrawableRes
  public static final int dialog_disclaimer_btn_bg_selector_14 = 2131230998;

  @DrawableRes
  public static final int dialog_disclaimer_btn_press_bg_14 = 2131230999;

  /**
   * dialog_like_app_1_4 at 2131231002 precedes dialog_like_app_5 at 2131231003, consistent with
   * "1" preceding "5" in the name text.
   */
  @DrawableRes
  public static final int dialog_like_app_1_4 = 2131231002;

  @DrawableRes
  public static final int dialog_like_app_5 = 2131231003;

  @DrawableRes
  public static final int dialog_no_theme_bg = 2131231004;

  @DrawableRes
  public static final int dialog_press_style = 2131231005;

  @DrawableRes
  public static final int dialog_text_black_selector = 2131231006;

  @DrawableRes
  public static final int dialog_theme_bg = 2131231007;

  @DrawableRes
  public static final int dialog_yes_theme_bg = 2131231008;

  /**
   * The edit_tab_btn fields alternate a base name and a _pressed name across 2131231012 to
   * 2131231015, and empty_icon follows at 2131231016 with no gap.
   */
  @DrawableRes
  public static final int edit_tab_btn_add_music = 2131231012;

  @DrawableRes
  public static final int edit_tab_btn_add_music_pressed = 2131231013;

  @DrawableRes
  public static final int edit_tab_btn_add_text = 2131231014;

  @DrawableRes
  public static final int edit_tab_btn_add_text_pressed = 2131231015;

  @DrawableRes
  public static final int empty_icon = 2131231016;

  /**
   * feedback_attach_btn_bg_4 and its press variant are adjacent at 2131231018 and 2131231019, then
   * free_puzzle_shadow jumps twelve to 2131231031.
   */
  @DrawableRes
  public static final int feedback_attach_btn_bg_4 = 2131231018;

  @DrawableRes
  public static final int feedback_attach_btn_press_bg_4 = 2131231019;

  @DrawableRes
  public static final int free_puzzle_shadow = 2131231031;

  /**
   * The step from free_puzzle_shadow at 2131231031 to get_premium_bg_selector at 2131231097 is 66,
   * the widest gap between neighbouring fields in the class.
   */
  @DrawableRes
  public static final int get_premium_bg_selector = 2131231097;

  @DrawableRes
  public static final int get_premium_btn_bg = 2131231098;

  @DrawableRes
  public static final int get_premium_btn_press = 2131231099;

  /**
   * Declared without an initializer, so unlike its neighbours it is not a constant variable: it
   * cannot be a switch case label or an annotation element value, and reading it from another
   * class triggers this class's initialization.
   */
  @DrawableRes
  public static final int gif_loading;

  /**
   * gray_close_selector at 2131231111 is eleven above the value the static block gives
   * gif_loading.
   */
  @DrawableRes
  public static final int gray_close_selector = 2131231111;

  /**
   * The home_ fields are spread over 2131231126, 2131231129, 2131231138 and 2131231139, with gaps
   * of three and nine, so they do not form one run.
   */
  @DrawableRes
  public static final int home_del_selector = 2131231126;

  @DrawableRes
  public static final int home_mask = 2131231129;

  @DrawableRes
  public static final int home_setting_selector = 2131231138;

  @DrawableRes
  public static final int home_shop_selector = 2131231139;

  /**
   * ic_calendar_black_24dp through ic_edit_black_24dp take 2131231143 to 2131231146; 2131231147 is
   * skipped, and the run resumes at ic_keyboard_arrow_left_black_24dp with 2131231148.
   */
  @DrawableRes
  public static final int ic_calendar_black_24dp = 2131231143;

  @DrawableRes
  public static final int ic_checkupdate_top = 2131231144;

  @DrawableRes
  public static final int ic_clear_black_24dp = 2131231145;

  @DrawableRes
  public static final int ic_edit_black_24dp = 2131231146;

  @DrawableRes
  public static final int ic_keyboard_arrow_left_black_24dp = 2131231148;

  @DrawableRes
  public static final int ic_keyboard_arrow_right_black_24dp = 2131231149;

  /**
   * ic_launcher_background and ic_launcher_foreground are adjacent at 2131231150 and 2131231151,
   * inside a run that reaches ic_mtrl_chip_close_circle at 2131231157.
   */
  @DrawableRes
  public static final int ic_launcher_background = 2131231150;

  @DrawableRes
  public static final int ic_launcher_foreground = 2131231151;

  @DrawableRes
  public static final int ic_menu_arrow_down_black_24dp = 2131231152;

  @DrawableRes
  public static final int ic_menu_arrow_up_black_24dp = 2131231153;

  @DrawableRes
  public static final int ic_mtrl_checked_circle = 2131231154;

  @DrawableRes
  public static final int ic_mtrl_chip_checked_black = 2131231155;

  @DrawableRes
  public static final int ic_mtrl_chip_checked_circle = 2131231156;

  @DrawableRes
  public static final int ic_mtrl_chip_close_circle = 2131231157;

  /**
   * The four ic_mv_music fields pair _nor and _press for each stem across 2131231166 to
   * 2131231169, nine above the previous field.
   */
  @DrawableRes
  public static final int ic_mv_music_cancel_nor = 2131231166;

  @DrawableRes
  public static final int ic_mv_music_cancel_press = 2131231167;

  @DrawableRes
  public static final int ic_mv_music_comfirm_nor = 2131231168;

  @DrawableRes
  public static final int ic_mv_music_comfirm_press = 2131231169;

  /**
   * icon at 2131231172 begins a run of eight ids that ends at icon_bar_crop_comfirm_press,
   * 2131231179.
   */
  @DrawableRes
  public static final int icon = 2131231172;

  @DrawableRes
  public static final int icon_audio = 2131231173;

  @DrawableRes
  public static final int icon_back = 2131231174;

  @DrawableRes
  public static final int icon_back_pre = 2131231175;

  @DrawableRes
  public static final int icon_bar_crop_cancel_nor = 2131231176;

  @DrawableRes
  public static final int icon_bar_crop_cancel_press = 2131231177;

  @DrawableRes
  public static final int icon_bar_crop_comfirm_nor = 2131231178;

  @DrawableRes
  public static final int icon_bar_crop_comfirm_press = 2131231179;

  /**
   * icon_give_starts_close and its _pre variant start a nine-id run, 2131231185 to 2131231193,
   * that ends at icon_home_shop_pre.
   */
  @DrawableRes
  public static final int icon_give_starts_close = 2131231185;

  @DrawableRes
  public static final int icon_give_starts_close_pre = 2131231186;

  @DrawableRes
  public static final int icon_home_del = 2131231187;

  @DrawableRes
  public static final int icon_home_del_pre = 2131231188;

  @DrawableRes
  public static final int icon_home_lock = 2131231189;

  @DrawableRes
  public static final int icon_home_setting = 2131231190;

  @DrawableRes
  public static final int icon_home_setting_pre = 2131231191;

  @DrawableRes
  public static final int icon_home_shop = 2131231192;

  @DrawableRes
  public static final int icon_home_shop_pre = 2131231193;

  /**
   * icon_music_default_normal at 2131231195 through icon_my_story_delete_selected at 2131231200
   * form one six-id run.
   */
  @DrawableRes
  public static final int icon_music_default_normal = 2131231195;

  @DrawableRes
  public static final int icon_music_default_press = 2131231196;

  @DrawableRes
  public static final int icon_music_line = 2131231197;

  @DrawableRes
  public static final int icon_music_yun_normal = 2131231198;

  @DrawableRes
  public static final int icon_music_yun_press = 2131231199;

  @DrawableRes
  public static final int icon_my_story_delete_selected = 2131231200;

  /**
   * icon_play, icon_play_pre and icon_play_selector take 2131231204 to 2131231206, and the
   * icon_preview triple repeats that pattern at 2131231207 to 2131231209.
   */
  @DrawableRes
  public static final int icon_play = 2131231204;

  @DrawableRes
  public static final int icon_play_pre = 2131231205;

  @DrawableRes
  public static final int icon_play_selector = 2131231206;

  @DrawableRes
  public static final int icon_preview = 2131231207;

  @DrawableRes
  public static final int icon_preview_pre = 2131231208;

  @DrawableRes
  public static final int icon_preview_selector = 2131231209;

  /**
   * icon_subscribe at 2131231212 through image_update at 2131231216 form a five-id run.
   */
  @DrawableRes
  public static final int icon_subscribe = 2131231212;

  @DrawableRes
  public static final int icon_ufo_interstitial_button = 2131231213;

  @DrawableRes
  public static final int icon_ufo_interstitial_close = 2131231214;

  @DrawableRes
  public static final int image = 2131231215;

  @DrawableRes
  public static final int image_update = 2131231216;

  /**
   * loading_01 to loading_09 hold the consecutive ids 2131231220 to 2131231228, so loading_01 plus
   * 8 equals loading_09. make_video_bg_selector follows at 2131231232, so no field here holds
   * 2131231229.
   */
  @DrawableRes
  public static final int loading_01 = 2131231220;

  @DrawableRes
  public static final int loading_02 = 2131231221;

  @DrawableRes
  public static final int loading_03 = 2131231222;

  @DrawableRes
  public static final int loading_04 = 2131231223;

  @DrawableRes
  public static final int loading_05 = 2131231224;

  @DrawableRes
  public static final int loading_06 = 2131231225;

  @DrawableRes
  public static final int loading_07 = 2131231226;

  @DrawableRes
  public static final int loading_08 = 2131231227;

  @DrawableRes
  public static final int loading_09 = 2131231228;

  /**
   * The make_video fields take twelve consecutive ids, 2131231232 to 2131231243, in the name order
   * bg_selector, btn_bg, btn_press_bg, each with no suffix, then _4, _8 and _bottom_left_right_8.
   */
  @DrawableRes
  public static final int make_video_bg_selector = 2131231232;

  @DrawableRes
  public static final int make_video_bg_selector_4 = 2131231233;

  @DrawableRes
  public static final int make_video_bg_selector_8 = 2131231234;

  @DrawableRes
  public static final int make_video_bg_selector_bottom_left_right_8 = 2131231235;

  @DrawableRes
  public static final int make_video_btn_bg = 2131231236;

  @DrawableRes
  public static final int make_video_btn_bg_4 = 2131231237;

  @DrawableRes
  public static final int make_video_btn_bg_8 = 2131231238;

  @DrawableRes
  public static final int make_video_btn_bg_bottom_left_right_8 = 2131231239;

  @DrawableRes
  public static final int make_video_btn_press_bg = 2131231240;

  @DrawableRes
  public static final int make_video_btn_press_bg_4 = 2131231241;

  @DrawableRes
  public static final int make_video_btn_press_bg_8 = 2131231242;

  @DrawableRes
  public static final int make_video_btn_press_bg_bottom_left_right_8 = 2131231243;

  /**
   * The next 18 fields run from 2131231254 to 2131231271 and continue with no gap into the mtrl_
   * fields, for 27 consecutive ids in all.
   */
  @DrawableRes
  public static final int mobpower_ad_icon_ad = 2131231254;

  @DrawableRes
  public static final int mobpower_banner_icon_close = 2131231255;

  @DrawableRes
  public static final int mobpower_banner_main_bg = 2131231256;

  @DrawableRes
  public static final int mobpower_banner_main_bg_selector = 2131231257;

  @DrawableRes
  public static final int mobpower_common_icon_loading = 2131231258;

  @DrawableRes
  public static final int mobpower_common_star = 2131231259;

  @DrawableRes
  public static final int mobpower_common_star_gray = 2131231260;

  @DrawableRes
  public static final int mobpower_component_shape_btn = 2131231261;

  @DrawableRes
  public static final int mobpower_core_backward = 2131231262;

  @DrawableRes
  public static final int mobpower_core_cbox_selector = 2131231263;

  @DrawableRes
  public static final int mobpower_core_ckbox = 2131231264;

  @DrawableRes
  public static final int mobpower_core_close = 2131231265;

  @DrawableRes
  public static final int mobpower_core_forward = 2131231266;

  @DrawableRes
  public static final int mobpower_core_icon_close = 2131231267;

  @DrawableRes
  public static final int mobpower_core_loading = 2131231268;

  @DrawableRes
  public static final int mobpower_core_refresh = 2131231269;

  @DrawableRes
  public static final int mobpower_core_unckbox = 2131231270;

  @DrawableRes
  public static final int mobpower_interstitial_icon_close = 2131231271;

  /**
   * mtrl_dialog_background at 2131231272 directly follows the block above, and the mtrl_ fields
   * end at mtrl_tabs_default_indicator, 2131231280.
   */
  @DrawableRes
  public static final int mtrl_dialog_background = 2131231272;

  @DrawableRes
  public static final int mtrl_dropdown_arrow = 2131231273;

  @DrawableRes
  public static final int mtrl_ic_arrow_drop_down = 2131231274;

  @DrawableRes
  public static final int mtrl_ic_arrow_drop_up = 2131231275;

  @DrawableRes
  public static final int mtrl_ic_cancel = 2131231276;

  @DrawableRes
  public static final int mtrl_ic_error = 2131231277;

  @DrawableRes
  public static final int mtrl_popupmenu_background = 2131231278;

  @DrawableRes
  public static final int mtrl_popupmenu_background_dark = 2131231279;

  @DrawableRes
  public static final int mtrl_tabs_default_indicator = 2131231280;

  /**
   * music_cut_play and music_cut_starttime each pair _nor and _press, across 2131231283 to
   * 2131231286.
   */
  @DrawableRes
  public static final int music_cut_play_nor = 2131231283;

  @DrawableRes
  public static final int music_cut_play_press = 2131231284;

  @DrawableRes
  public static final int music_cut_starttime_nor = 2131231285;

  @DrawableRes
  public static final int music_cut_starttime_press = 2131231286;

  /**
   * music_local_normal at 2131231288 and music_local_press at 2131231291 are not adjacent: two
   * values lie between them, so a press id cannot be found by adding one to its normal id.
   */
  @DrawableRes
  public static final int music_local_normal = 2131231288;

  @DrawableRes
  public static final int music_local_press = 2131231291;

  /**
   * music_none_normal and music_none_press are adjacent again, at 2131231292 and 2131231293.
   */
  @DrawableRes
  public static final int music_none_normal = 2131231292;

  @DrawableRes
  public static final int music_none_press = 2131231293;

  /**
   * mute_to_unmute at 2131231298 and its mirror name unmute_to_mute at 2131231583 lie 285 apart,
   * so paired names here need not have nearby ids.
   */
  @DrawableRes
  public static final int mute_to_unmute = 2131231298;

  /**
   * mv_camera_selector at 2131231299 is followed by a jump of 13 to the two mv_editor_music
   * selectors at 2131231312 and 2131231313.
   */
  @DrawableRes
  public static final int mv_camera_selector = 2131231299;

  @DrawableRes
  public static final int mv_editor_music_btn_cancel_selector = 2131231312;

  @DrawableRes
  public static final int mv_editor_music_btn_comfirm_selector = 2131231313;

  /**
   * mv_music_yunlist_icon_use at 2131231349 stands alone, 36 above the previous field.
   */
  @DrawableRes
  public static final int mv_music_yunlist_icon_use = 2131231349;

  /**
   * The two mv_select_photo_item_bg fields are adjacent at 2131231356 and 2131231357, with _10
   * before _8 in both name and id.
   */
  @DrawableRes
  public static final int mv_select_photo_item_bg_10 = 2131231356;

  @DrawableRes
  public static final int mv_select_photo_item_bg_8 = 2131231357;

  /**
   * myvideo_delete_btn_bg_22_selector at 2131231381 and navigation_empty_icon at 2131231385 are
   * isolated ids with gaps on both sides.
   */
  @DrawableRes
  public static final int myvideo_delete_btn_bg_22_selector = 2131231381;

  @DrawableRes
  public static final int navigation_empty_icon = 2131231385;

  /**
   * new_btn_bg_12, _22, _4 and _8 take 2131231387 to 2131231390 in suffix text order, so _12 and
   * _22 come before _4; the press set repeats that order at 2131231391 to 2131231394.
   */
  @DrawableRes
  public static final int new_btn_bg_12 = 2131231387;

  @DrawableRes
  public static final int new_btn_bg_22 = 2131231388;

  @DrawableRes
  public static final int new_btn_bg_4 = 2131231389;

  @DrawableRes
  public static final int new_btn_bg_8 = 2131231390;

  @DrawableRes
  public static final int new_btn_press_bg_12 = 2131231391;

  @DrawableRes
  public static final int new_btn_press_bg_22 = 2131231392;

  @DrawableRes
  public static final int new_btn_press_bg_4 = 2131231393;

  @DrawableRes
  public static final int new_btn_press_bg_8 = 2131231394;

  /**
   * new_flag at 2131231395 bridges the new_btn fields and the notification fields, making one
   * unbroken run of 21 ids from 2131231387 to notify_panel_notification_icon_bg at 2131231407.
   */
  @DrawableRes
  public static final int new_flag = 2131231395;

  @DrawableRes
  public static final int notification_action_background = 2131231396;

  /**
   * Within the notification family, shorter names come first, e.g. notification_bg at 2131231397
   * before notification_bg_low at 2131231398.
   */
  @DrawableRes
  public static final int notification_bg = 2131231397;

  @DrawableRes
  public static final int notification_bg_low = 2131231398;

  @DrawableRes
  public static final int notification_bg_low_normal = 2131231399;

  @DrawableRes
  public static final int notification_bg_low_pressed = 2131231400;

  @DrawableRes
  public static final int notification_bg_normal = 2131231401;

  @DrawableRes
  public static final int notification_bg_normal_pressed = 2131231402;

  @DrawableRes
  public static final int notification_icon_background = 2131231403;

  @DrawableRes
  public static final int notification_template_icon_bg = 2131231404;

  @DrawableRes
  public static final int notification_template_icon_low_bg = 2131231405;

  @DrawableRes
  public static final int notification_tile_bg = 2131231406;

  @DrawableRes
  public static final int notify_panel_notification_icon_bg = 2131231407;

  /**
   * ripple_bg at 2131231417, rounded_button at 2131231419 and rounded_text_view_border at
   * 2131231420 leave only 2131231418 between them.
   */
  @DrawableRes
  public static final int ripple_bg = 2131231417;

  @DrawableRes
  public static final int rounded_button = 2131231419;

  @DrawableRes
  public static final int rounded_text_view_border = 2131231420;

  /**
   * save_toast_icon at 2131231422 is three below selector_edit_music, and the three selector_
   * fields run 2131231425 to 2131231427.
   */
  @DrawableRes
  public static final int save_toast_icon = 2131231422;

  @DrawableRes
  public static final int selector_edit_music = 2131231425;

  @DrawableRes
  public static final int selector_edit_text = 2131231426;

  @DrawableRes
  public static final int selector_main_text_color = 2131231427;

  /**
   * settings_list_bg_selector and shadow_101356 are adjacent at 2131231457 and 2131231458, 30
   * above the last selector_ field.
   */
  @DrawableRes
  public static final int settings_list_bg_selector = 2131231457;

  @DrawableRes
  public static final int shadow_101356 = 2131231458;

  /**
   * shape_dialog_left_btn_bg at 2131231466 is two below the first shape_dialog_like_app field,
   * whose four variants take 2131231468 to 2131231471.
   */
  @DrawableRes
  public static final int shape_dialog_left_btn_bg = 2131231466;

  @DrawableRes
  public static final int shape_dialog_like_app_text_bg_1 = 2131231468;

  @DrawableRes
  public static final int shape_dialog_like_app_text_bg_1_pre = 2131231469;

  @DrawableRes
  public static final int shape_dialog_like_app_text_bg_2 = 2131231470;

  @DrawableRes
  public static final int shape_dialog_like_app_text_bg_2_pre = 2131231471;

  /**
   * shape_feedback_action_bg_dis_r8 at 2131231475 and shape_gallery_show_index_bg at 2131231481
   * stand apart, and the three fields from shape_settings_list_bg to shape_stroke_grey_bg run
   * 2131231492 to 2131231494.
   */
  @DrawableRes
  public static final int shape_feedback_action_bg_dis_r8 = 2131231475;

  @DrawableRes
  public static final int shape_gallery_show_index_bg = 2131231481;

  @DrawableRes
  public static final int shape_settings_list_bg = 2131231492;

  @DrawableRes
  public static final int shape_settings_list_press_bg = 2131231493;

  @DrawableRes
  public static final int shape_stroke_grey_bg = 2131231494;

  /**
   * subscribe_introdce_icon at 2131231547 is 53 above shape_stroke_grey_bg.
   */
  @DrawableRes
  public static final int subscribe_introdce_icon = 2131231547;

  /**
   * test_custom_background at 2131231570 and the two tooltip_frame fields at 2131231576 and
   * 2131231577 are the last ids below unmute_to_mute.
   */
  @DrawableRes
  public static final int test_custom_background = 2131231570;

  @DrawableRes
  public static final int tooltip_frame_dark = 2131231576;

  @DrawableRes
  public static final int tooltip_frame_light = 2131231577;

  @DrawableRes
  public static final int unmute_to_mute = 2131231583;

  /**
   * watermark_preview, yun_music_favorite_default and yun_music_nerwork_error_default take
   * 2131231585, 2131231587 and 2131231589, so the largest value in the class belongs to the last
   * field declared.
   */
  @DrawableRes
  public static final int watermark_preview = 2131231585;

  @DrawableRes
  public static final int yun_music_favorite_default = 2131231587;

  @DrawableRes
  public static final int yun_music_nerwork_error_default = 2131231589;

  // Assigned at class initialization, so it is not inlined as a compile-time constant.
  static {
    // 2131231100 is one above get_premium_btn_press and eleven below gray_close_selector, so
    // gif_loading keeps the name-ordered, strictly rising sequence even though it is set here.
    gif_loading = 2131231100;
  }

  /**
   * Private and empty, so no instance can be created from outside; with the class final, it holds
   * nothing beyond its static ints.
   */
  private R$drawable() {
  }
}
