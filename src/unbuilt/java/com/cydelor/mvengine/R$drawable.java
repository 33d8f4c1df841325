/*
 * Holds drawable resource identifiers as public static final int constants on a final class that
 * nothing outside it can instantiate, so other code reads each one statically by name, such as
 * R$drawable.icon. The class has no methods, no mutable state and no call order to keep; each
 * field is a fixed literal. Across the whole class the values are distinct and rise with their
 * sorted position, from 2131230737 up to 2131231589, with gaps between some neighbours. Two
 * documented entries sit at the top out of that order, while the remaining 354 follow in one run
 * sorted by name.
 */
package com.cydelor.mvengine;

/**
 * Drawable resource entry for java usage.
 */
public final class R$drawable {

    /**
     * The drawable background_dialog.
     */
    public static final int background_dialog               = 2131230894;

    /**
     * The drawable common_btn_bg_22.
     */
    public static final int common_btn_bg_22                = 2131230948;
    /**
     * Starts a run of 86 constants, through abc_vector_test, whose values climb by exactly one per
     * line: 2131230737 here, 2131230738 on the next line, ending at 2131230822, which is
     * 2131230737 + 85. Every field here is static final with a literal initializer, so each is a
     * compile-time constant that javac copies into the bytecode of any class reading it. Editing a
     * value changes nothing for those readers until they are recompiled too.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230737;
    public static final int abc_action_bar_item_background_material = 2131230738;
    public static final int abc_btn_borderless_material = 2131230739;
    public static final int abc_btn_check_material = 2131230740;
    public static final int abc_btn_check_material_anim = 2131230741;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230742;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230743;
    public static final int abc_btn_colored_material = 2131230744;
    public static final int abc_btn_default_mtrl_shape = 2131230745;
    public static final int abc_btn_radio_material = 2131230746;
    public static final int abc_btn_radio_material_anim = 2131230747;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230748;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230749;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230750;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230751;
    public static final int abc_cab_background_internal_bg = 2131230752;
    public static final int abc_cab_background_top_material = 2131230753;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230754;
    public static final int abc_control_background_material = 2131230755;
    public static final int abc_dialog_material_background = 2131230756;
    public static final int abc_edit_text_material = 2131230757;
    public static final int abc_ic_ab_back_material = 2131230758;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230759;
    public static final int abc_ic_clear_material = 2131230760;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230761;
    public static final int abc_ic_go_search_api_material = 2131230762;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230763;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230764;
    public static final int abc_ic_menu_overflow_material = 2131230765;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230766;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230767;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230768;
    public static final int abc_ic_search_api_material = 2131230769;
    public static final int abc_ic_star_black_16dp = 2131230770;
    public static final int abc_ic_star_black_36dp = 2131230771;
    public static final int abc_ic_star_black_48dp = 2131230772;
    public static final int abc_ic_star_half_black_16dp = 2131230773;
    public static final int abc_ic_star_half_black_36dp = 2131230774;
    public static final int abc_ic_star_half_black_48dp = 2131230775;
    public static final int abc_ic_voice_search_api_material = 2131230776;
    public static final int abc_item_background_holo_dark = 2131230777;
    public static final int abc_item_background_holo_light = 2131230778;
    /**
     * Because these fields are compile-time constants, they can serve as case labels in a switch
     * over an int. Such a switch compiles only while its labels are distinct, which holds for any
     * mix of fields from this class, since no two of them share a value.
     */
    public static final int abc_list_divider_material = 2131230779;
    public static final int abc_list_divider_mtrl_alpha = 2131230780;
    public static final int abc_list_focused_holo = 2131230781;
    public static final int abc_list_longpressed_holo = 2131230782;
    public static final int abc_list_pressed_holo_dark = 2131230783;
    public static final int abc_list_pressed_holo_light = 2131230784;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230785;
    public static final int abc_list_selector_background_transition_holo_light = 2131230786;
    public static final int abc_list_selector_disabled_holo_dark = 2131230787;
    public static final int abc_list_selector_disabled_holo_light = 2131230788;
    public static final int abc_list_selector_holo_dark = 2131230789;
    public static final int abc_list_selector_holo_light = 2131230790;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230791;
    public static final int abc_popup_background_mtrl_mult = 2131230792;
    public static final int abc_ratingbar_indicator_material = 2131230793;
    public static final int abc_ratingbar_material = 2131230794;
    public static final int abc_ratingbar_small_material = 2131230795;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230796;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230797;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230798;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230799;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230800;
    public static final int abc_seekbar_thumb_material = 2131230801;
    public static final int abc_seekbar_tick_mark_material = 2131230802;
    public static final int abc_seekbar_track_material = 2131230803;
    public static final int abc_spinner_mtrl_am_alpha = 2131230804;
    public static final int abc_spinner_textfield_background_material = 2131230805;
    public static final int abc_switch_thumb_material = 2131230806;
    public static final int abc_switch_track_mtrl_alpha = 2131230807;
    public static final int abc_tab_indicator_material = 2131230808;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230809;
    public static final int abc_text_cursor_material = 2131230810;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230811;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230812;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230813;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230814;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230815;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230816;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230817;
    public static final int abc_textfield_default_mtrl_alpha = 2131230818;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230819;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230820;
    public static final int abc_textfield_search_material = 2131230821;
    public static final int abc_vector_test = 2131230822;
    /**
     * The one-step run breaks here. abc_vector_test ends at 2131230822 and this entry is
     * 2131230848, so the 25 values 2131230823 to 2131230847 belong to no field in this class.
     * album_camera_nor on the next line skips 2131230849 in the same way, although ascending order
     * still holds.
     */
    public static final int ads_btn_bg_bottom_left_right_8 = 2131230848;
    public static final int album_camera_nor = 2131230850;
    public static final int album_camera_press = 2131230851;
    public static final int anim_loading = 2131230855;
    /**
     * The thirty lines from here through the x_mark entry hold the consecutive values 2131230856
     * to 2131230885. The next two lines, avd_hide_password and avd_show_password, continue the
     * count without a break at 2131230886 and 2131230887.
     */
    public static final int applovin_ic_check_mark = 2131230856;
    public static final int applovin_ic_disclosure_arrow = 2131230857;
    public static final int applovin_ic_mediation_adcolony_network = 2131230858;
    public static final int applovin_ic_mediation_admob_network = 2131230859;
    public static final int applovin_ic_mediation_amazon_network = 2131230860;
    public static final int applovin_ic_mediation_applovin_network = 2131230861;
    public static final int applovin_ic_mediation_chartboost_network = 2131230862;
    public static final int applovin_ic_mediation_facebook_mediate = 2131230863;
    public static final int applovin_ic_mediation_fyber_network = 2131230864;
    public static final int applovin_ic_mediation_google_ad_manager_network = 2131230865;
    public static final int applovin_ic_mediation_hyprmx_network = 2131230866;
    public static final int applovin_ic_mediation_inmobi_network = 2131230867;
    public static final int applovin_ic_mediation_ironsource_network = 2131230868;
    public static final int applovin_ic_mediation_maio_network = 2131230869;
    public static final int applovin_ic_mediation_mintegral_network = 2131230870;
    public static final int applovin_ic_mediation_mytarget_network = 2131230871;
    public static final int applovin_ic_mediation_nend_network = 2131230872;
    public static final int applovin_ic_mediation_ogury_presage_network = 2131230873;
    public static final int applovin_ic_mediation_pangle_network = 2131230874;
    public static final int applovin_ic_mediation_placeholder_network = 2131230875;
    public static final int applovin_ic_mediation_smaato_network = 2131230876;
    public static final int applovin_ic_mediation_snap_network = 2131230877;
    public static final int applovin_ic_mediation_tapjoy_network = 2131230878;
    public static final int applovin_ic_mediation_tiktok_network = 2131230879;
    public static final int applovin_ic_mediation_unity_network = 2131230880;
    public static final int applovin_ic_mediation_verizon_network = 2131230881;
    public static final int applovin_ic_mediation_vungle_network = 2131230882;
    public static final int applovin_ic_mediation_yandex_network = 2131230883;
    public static final int applovin_ic_white_small = 2131230884;
    public static final int applovin_ic_x_mark = 2131230885;
    public static final int avd_hide_password = 2131230886;
    public static final int avd_show_password = 2131230887;
    /**
     * After avd_show_password the values skip again: 2131230888 and 2131230889 are unused here,
     * and back_selector takes 2131230890.
     */
    public static final int back_selector = 2131230890;
    public static final int background_btn_cancel = 2131230892;
    /**
     * background_btn_ok is 2131230893 and the next field in this run, bg_shadow_dynamic, is
     * 2131230898. The documented background_dialog at the top of the class, at 2131230894, falls
     * numerically between them. Moving declarations to form one sorted list would change no value
     * and no reader.
     */
    public static final int background_btn_ok = 2131230893;
    public static final int bg_shadow_dynamic = 2131230898;
    public static final int bg_shadow_still = 2131230899;
    public static final int bg_shadow_still_detail_mystory = 2131230900;
    /**
     * btn_cancel through btn_scaling hold 14 consecutive values, 2131230901 to 2131230914, and
     * color_selected_bg then resumes at 2131230920.
     */
    public static final int btn_cancel = 2131230901;
    public static final int btn_checkbox_checked_mtrl = 2131230902;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230903;
    public static final int btn_checkbox_unchecked_mtrl = 2131230904;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230905;
    public static final int btn_edit = 2131230906;
    public static final int btn_my_story_delete_black = 2131230907;
    public static final int btn_my_story_delete_gray = 2131230908;
    public static final int btn_radio_off_mtrl = 2131230909;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230910;
    public static final int btn_radio_on_mtrl = 2131230911;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230912;
    public static final int btn_rotate = 2131230913;
    public static final int btn_scaling = 2131230914;
    public static final int color_selected_bg = 2131230920;
    public static final int common_action_bg_dis_r12 = 2131230944;
    public static final int common_action_bg_dis_r8 = 2131230945;
    public static final int common_action_selector_r12 = 2131230946;
    public static final int common_action_selector_r8 = 2131230947;
    /**
     * common_btn_bg_22_selector is 2131230949, one above the documented common_btn_bg_22 at
     * 2131230948 near the top of the class. With common_action_selector_r8 at 2131230947, they
     * form an unbroken three-value stretch whose declarations are split across two places in the
     * class.
     */
    public static final int common_btn_bg_22_selector = 2131230949;
    public static final int common_btn_press_bg_22 = 2131230950;
    public static final int common_red_btn_bg_22 = 2131230970;
    public static final int common_red_btn_bg_22_selector = 2131230971;
    public static final int common_red_btn_press_bg_22 = 2131230972;
    public static final int component_test_shape_edit_img_shadow = 2131230986;
    public static final int corner_background = 2131230987;
    public static final int crop_cancel_icon_selector = 2131230988;
    public static final int crop_confirm_icon_selector = 2131230989;
    public static final int design_bottom_navigation_item_background = 2131230990;
    public static final int design_fab_background = 2131230991;
    public static final int design_ic_visibility = 2131230992;
    public static final int design_ic_visibility_off = 2131230993;
    public static final int design_password_eye = 2131230994;
    public static final int design_snackbar_background = 2131230995;
    public static final int dialog_disclaimer_btn_bg_14 = 2131230997;
    public static final int dialog_disclaimer_btn_bg_selector_14 = 2131230998;
    public static final int dialog_disclaimer_btn_press_bg_14 = 2131230999;
    /**
     * dialog_like_app_1_4 at 2131231002 follows dialog_disclaimer_btn_press_bg_14 at 2131230999,
     * leaving 2131231000 and 2131231001 without a field here.
     */
    public static final int dialog_like_app_1_4 = 2131231002;
    public static final int dialog_like_app_5 = 2131231003;
    public static final int dialog_no_theme_bg = 2131231004;
    public static final int dialog_press_style = 2131231005;
    public static final int dialog_text_black_selector = 2131231006;
    public static final int dialog_theme_bg = 2131231007;
    public static final int dialog_yes_theme_bg = 2131231008;
    public static final int edit_tab_btn_add_music = 2131231012;
    public static final int edit_tab_btn_add_music_pressed = 2131231013;
    public static final int edit_tab_btn_add_text = 2131231014;
    public static final int edit_tab_btn_add_text_pressed = 2131231015;
    public static final int empty_icon = 2131231016;
    public static final int feedback_attach_btn_bg_4 = 2131231018;
    public static final int feedback_attach_btn_press_bg_4 = 2131231019;
    public static final int free_puzzle_shadow = 2131231031;
    /**
     * get_premium_bg_selector jumps from 2131231031 on the previous line to 2131231097, a gap of
     * 66, yet the values around it still strictly increase.
     */
    public static final int get_premium_bg_selector = 2131231097;
    public static final int get_premium_btn_bg = 2131231098;
    public static final int get_premium_btn_press = 2131231099;
    public static final int gif_loading = 2131231100;
    public static final int gray_close_selector = 2131231111;
    public static final int home_del_selector = 2131231126;
    public static final int home_mask = 2131231129;
    public static final int home_setting_selector = 2131231138;
    public static final int home_shop_selector = 2131231139;
    public static final int ic_calendar_black_24dp = 2131231143;
    public static final int ic_checkupdate_top = 2131231144;
    public static final int ic_clear_black_24dp = 2131231145;
    public static final int ic_edit_black_24dp = 2131231146;
    public static final int ic_keyboard_arrow_left_black_24dp = 2131231148;
    public static final int ic_keyboard_arrow_right_black_24dp = 2131231149;
    public static final int ic_launcher_background = 2131231150;
    public static final int ic_launcher_foreground = 2131231151;
    public static final int ic_menu_arrow_down_black_24dp = 2131231152;
    public static final int ic_menu_arrow_up_black_24dp = 2131231153;
    public static final int ic_mtrl_checked_circle = 2131231154;
    public static final int ic_mtrl_chip_checked_black = 2131231155;
    public static final int ic_mtrl_chip_checked_circle = 2131231156;
    public static final int ic_mtrl_chip_close_circle = 2131231157;
    public static final int ic_mv_music_cancel_nor = 2131231166;
    public static final int ic_mv_music_cancel_press = 2131231167;
    public static final int ic_mv_music_comfirm_nor = 2131231168;
    public static final int ic_mv_music_comfirm_press = 2131231169;
    /**
     * The ic_ names sort before icon because '_' (0x5F) comes before 'o' (0x6F), and the values
     * follow that name order: ic_mv_music_comfirm_press ends at 2131231169, and icon starts at
     * 2131231172. Here and on the next seven lines, icon through icon_bar_crop_comfirm_press take
     * eight consecutive values, ending at 2131231179.
     */
    public static final int icon = 2131231172;
    public static final int icon_audio = 2131231173;
    public static final int icon_back = 2131231174;
    public static final int icon_back_pre = 2131231175;
    public static final int icon_bar_crop_cancel_nor = 2131231176;
    public static final int icon_bar_crop_cancel_press = 2131231177;
    public static final int icon_bar_crop_comfirm_nor = 2131231178;
    public static final int icon_bar_crop_comfirm_press = 2131231179;
    public static final int icon_give_starts_close = 2131231185;
    public static final int icon_give_starts_close_pre = 2131231186;
    public static final int icon_home_del = 2131231187;
    public static final int icon_home_del_pre = 2131231188;
    public static final int icon_home_lock = 2131231189;
    public static final int icon_home_setting = 2131231190;
    public static final int icon_home_setting_pre = 2131231191;
    public static final int icon_home_shop = 2131231192;
    public static final int icon_home_shop_pre = 2131231193;
    public static final int icon_music_default_normal = 2131231195;
    public static final int icon_music_default_press = 2131231196;
    public static final int icon_music_line = 2131231197;
    public static final int icon_music_yun_normal = 2131231198;
    public static final int icon_music_yun_press = 2131231199;
    public static final int icon_my_story_delete_selected = 2131231200;
    public static final int icon_play = 2131231204;
    public static final int icon_play_pre = 2131231205;
    public static final int icon_play_selector = 2131231206;
    public static final int icon_preview = 2131231207;
    public static final int icon_preview_pre = 2131231208;
    public static final int icon_preview_selector = 2131231209;
    public static final int icon_subscribe = 2131231212;
    public static final int icon_ufo_interstitial_button = 2131231213;
    public static final int icon_ufo_interstitial_close = 2131231214;
    public static final int image = 2131231215;
    public static final int image_update = 2131231216;
    /**
     * loading_01 to loading_09 take nine consecutive values, 2131231220 to 2131231228, so
     * loading_01 + 8 currently equals loading_09. That holds only because of the current literals;
     * nothing in the class keeps it true if one of these values is edited.
     */
    public static final int loading_01 = 2131231220;
    public static final int loading_02 = 2131231221;
    public static final int loading_03 = 2131231222;
    public static final int loading_04 = 2131231223;
    public static final int loading_05 = 2131231224;
    public static final int loading_06 = 2131231225;
    public static final int loading_07 = 2131231226;
    public static final int loading_08 = 2131231227;
    public static final int loading_09 = 2131231228;
    public static final int make_video_bg_selector = 2131231232;
    public static final int make_video_bg_selector_4 = 2131231233;
    public static final int make_video_bg_selector_8 = 2131231234;
    public static final int make_video_bg_selector_bottom_left_right_8 = 2131231235;
    public static final int make_video_btn_bg = 2131231236;
    public static final int make_video_btn_bg_4 = 2131231237;
    public static final int make_video_btn_bg_8 = 2131231238;
    public static final int make_video_btn_bg_bottom_left_right_8 = 2131231239;
    public static final int make_video_btn_press_bg = 2131231240;
    public static final int make_video_btn_press_bg_4 = 2131231241;
    public static final int make_video_btn_press_bg_8 = 2131231242;
    public static final int make_video_btn_press_bg_bottom_left_right_8 = 2131231243;
    /**
     * Eighteen consecutive values, 2131231254 to 2131231271, run from here to the
     * interstitial_icon_close entry. The mtrl_ entries that follow keep counting from 2131231272
     * to 2131231280 with no gap.
     */
    public static final int mobpower_ad_icon_ad = 2131231254;
    public static final int mobpower_banner_icon_close = 2131231255;
    public static final int mobpower_banner_main_bg = 2131231256;
    public static final int mobpower_banner_main_bg_selector = 2131231257;
    public static final int mobpower_common_icon_loading = 2131231258;
    public static final int mobpower_common_star = 2131231259;
    public static final int mobpower_common_star_gray = 2131231260;
    public static final int mobpower_component_shape_btn = 2131231261;
    public static final int mobpower_core_backward = 2131231262;
    public static final int mobpower_core_cbox_selector = 2131231263;
    public static final int mobpower_core_ckbox = 2131231264;
    public static final int mobpower_core_close = 2131231265;
    public static final int mobpower_core_forward = 2131231266;
    public static final int mobpower_core_icon_close = 2131231267;
    public static final int mobpower_core_loading = 2131231268;
    public static final int mobpower_core_refresh = 2131231269;
    public static final int mobpower_core_unckbox = 2131231270;
    public static final int mobpower_interstitial_icon_close = 2131231271;
    public static final int mtrl_dialog_background = 2131231272;
    public static final int mtrl_dropdown_arrow = 2131231273;
    public static final int mtrl_ic_arrow_drop_down = 2131231274;
    public static final int mtrl_ic_arrow_drop_up = 2131231275;
    public static final int mtrl_ic_cancel = 2131231276;
    public static final int mtrl_ic_error = 2131231277;
    public static final int mtrl_popupmenu_background = 2131231278;
    public static final int mtrl_popupmenu_background_dark = 2131231279;
    public static final int mtrl_tabs_default_indicator = 2131231280;
    public static final int music_cut_play_nor = 2131231283;
    public static final int music_cut_play_press = 2131231284;
    public static final int music_cut_starttime_nor = 2131231285;
    public static final int music_cut_starttime_press = 2131231286;
    /**
     * music_local_normal at 2131231288 and music_local_press at 2131231291 sit three apart, so
     * paired names do not imply adjacent values.
     */
    public static final int music_local_normal = 2131231288;
    public static final int music_local_press = 2131231291;
    public static final int music_none_normal = 2131231292;
    public static final int music_none_press = 2131231293;
    public static final int mute_to_unmute = 2131231298;
    public static final int mv_camera_selector = 2131231299;
    public static final int mv_editor_music_btn_cancel_selector = 2131231312;
    public static final int mv_editor_music_btn_comfirm_selector = 2131231313;
    /**
     * A gap of 36 separates mv_editor_music_btn_comfirm_selector, at 2131231313, from this entry
     * at 2131231349. A gap of 7 follows before mv_select_photo_item_bg_10 at 2131231356.
     */
    public static final int mv_music_yunlist_icon_use = 2131231349;
    public static final int mv_select_photo_item_bg_10 = 2131231356;
    public static final int mv_select_photo_item_bg_8 = 2131231357;
    public static final int myvideo_delete_btn_bg_22_selector = 2131231381;
    public static final int navigation_empty_icon = 2131231385;
    /**
     * The new_btn_ names sort as strings, so suffix 12 comes before 22, 4 and 8. The eight values
     * 2131231387 to 2131231394 follow that text order, not the size of the numbers in the names.
     */
    public static final int new_btn_bg_12 = 2131231387;
    public static final int new_btn_bg_22 = 2131231388;
    public static final int new_btn_bg_4 = 2131231389;
    public static final int new_btn_bg_8 = 2131231390;
    public static final int new_btn_press_bg_12 = 2131231391;
    public static final int new_btn_press_bg_22 = 2131231392;
    public static final int new_btn_press_bg_4 = 2131231393;
    public static final int new_btn_press_bg_8 = 2131231394;
    public static final int new_flag = 2131231395;
    /**
     * Twelve consecutive values, 2131231396 to 2131231407, run from here through
     * notify_panel_notification_icon_bg. ripple_bg then resumes at 2131231417.
     */
    public static final int notification_action_background = 2131231396;
    public static final int notification_bg = 2131231397;
    public static final int notification_bg_low = 2131231398;
    public static final int notification_bg_low_normal = 2131231399;
    public static final int notification_bg_low_pressed = 2131231400;
    public static final int notification_bg_normal = 2131231401;
    public static final int notification_bg_normal_pressed = 2131231402;
    public static final int notification_icon_background = 2131231403;
    public static final int notification_template_icon_bg = 2131231404;
    public static final int notification_template_icon_low_bg = 2131231405;
    public static final int notification_tile_bg = 2131231406;
    public static final int notify_panel_notification_icon_bg = 2131231407;
    /**
     * ripple_bg at 2131231417 and rounded_button at 2131231419 leave 2131231418 without a field in
     * this class.
     */
    public static final int ripple_bg = 2131231417;
    public static final int rounded_button = 2131231419;
    public static final int rounded_text_view_border = 2131231420;
    public static final int save_toast_icon = 2131231422;
    public static final int selector_edit_music = 2131231425;
    public static final int selector_edit_text = 2131231426;
    public static final int selector_main_text_color = 2131231427;
    public static final int settings_list_bg_selector = 2131231457;
    /**
     * shadow_101356 is an ordinary constant like the rest. The digits in its name bear no
     * arithmetic relation to its value, 2131231458.
     */
    public static final int shadow_101356 = 2131231458;
    public static final int shape_dialog_left_btn_bg = 2131231466;
    public static final int shape_dialog_like_app_text_bg_1 = 2131231468;
    public static final int shape_dialog_like_app_text_bg_1_pre = 2131231469;
    public static final int shape_dialog_like_app_text_bg_2 = 2131231470;
    public static final int shape_dialog_like_app_text_bg_2_pre = 2131231471;
    public static final int shape_feedback_action_bg_dis_r8 = 2131231475;
    public static final int shape_gallery_show_index_bg = 2131231481;
    public static final int shape_settings_list_bg = 2131231492;
    public static final int shape_settings_list_press_bg = 2131231493;
    public static final int shape_stroke_grey_bg = 2131231494;
    /**
     * subscribe_introdce_icon at 2131231547 follows shape_stroke_grey_bg at 2131231494, a gap of
     * 53, and test_custom_background widens the spread further at 2131231570.
     */
    public static final int subscribe_introdce_icon = 2131231547;
    public static final int test_custom_background = 2131231570;
    public static final int tooltip_frame_dark = 2131231576;
    public static final int tooltip_frame_light = 2131231577;
    public static final int unmute_to_mute = 2131231583;
    public static final int watermark_preview = 2131231585;
    public static final int yun_music_favorite_default = 2131231587;
    /**
     * This is the last and largest value in the class, 2131231589. With the first at 2131230737
     * the span covers 853 numbers, yet the class declares only 356 constants, so most numbers in
     * that range have no field here. Any new entry needs a literal that fits in an int, whose
     * maximum is 2147483647, or compilation fails.
     */
    public static final int yun_music_nerwork_error_default = 2131231589;

    /**
     * This private, empty constructor is the only one, so with the final modifier no code outside
     * the class can create an instance and no subclass can exist. The class serves only as a
     * namespace for its static constants. Reading one of them does not cause this class to be
     * initialized at run time, because the value is already copied into the reader.
     */
    private R$drawable() {
    }
}
