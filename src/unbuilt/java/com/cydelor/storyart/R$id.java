/*
 * Defines one named int constant per identifier, with the values set once here and read from other
 * code as R$id.name. All constants are public static final int fields with literal initializers,
 * so they are compile-time constants: any class that reads one gets the number copied into its own
 * bytecode, and a changed value here reaches that class only when it is recompiled too. The fields
 * appear in ASCII order of their names, uppercase before lowercase, and their values rise strictly
 * along that same order, so no two fields share a value. The class has no methods or shared
 * mutable state, and no call order matters.
 */
package com.cydelor.storyart;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed or
 * instantiated and exists only to hold the static fields below. The dollar sign is part of the
 * top-level class name here and does not mark nesting. Source code must therefore write R$id.name
 * to reach these fields; R.id.name would not name this class.
 */
public final class R$id {
    /**
     * BOTTOM (2131296257) is the smallest value in the class. It is a different field from the
     * lowercase bottom further down (2131296361). Java names are case-sensitive, so using one in
     * place of the other compiles without error but yields a different number.
     */
    public static final int BOTTOM = 2131296257;
    public static final int BOTTOM_END = 2131296258;
    public static final int BOTTOM_START = 2131296259;
    /**
     * The values are not contiguous. CENTER is 2131296260 and CropOverlayView is 2131296262, with
     * 2131296261 held by no field here. Code must read each identifier by name and never derive
     * one by adding an offset to another.
     */
    public static final int CENTER = 2131296260;
    /**
     * CropOverlayView sorts after CENTER because the names are compared character by character by
     * code value. After the shared C, 'E' (69) comes before 'r' (114).
     */
    public static final int CropOverlayView = 2131296262;
    public static final int ImageView_image = 2131296264;
    /**
     * LEFT (2131296265) and the lowercase left (2131296691) are separate constants with different
     * values. The same holds for RIGHT and right, TOP and top, and CENTER and center.
     */
    public static final int LEFT = 2131296265;
    public static final int RIGHT = 2131296268;
    /**
     * TOP (2131296271) is followed by TOP_END and TOP_START at 2131296272 and 2131296273. The
     * underscore variants sort after the bare name because a shorter string that is a prefix of a
     * longer one compares first.
     */
    public static final int TOP = 2131296271;
    public static final int TOP_END = 2131296272;
    public static final int TOP_START = 2131296273;
    /**
     * The values skip from TOP_START (2131296273) to this field (2131296277). Nothing in the class
     * covers 2131296274 through 2131296276.
     */
    public static final int accessibility_action_clickable_span = 2131296277;
    /**
     * The 32 accessibility_custom_action_ fields, suffixes 0 to 31, take the 32 consecutive values
     * 2131296278 through 2131296309. They are ordered by string, not by the number in the name, so
     * the suffix cannot be added to a base value to get an ID. Traced: _0 is 2131296278 and _1 is
     * 2131296279, but _10 through _19 come next (2131296280 to 2131296289), before _2.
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
    /**
     * Because the suffix 2 sorts after 19 as text, this field is 2131296290 rather than
     * 2131296280. Code that needs to loop over these IDs by index has to list the fields
     * explicitly in index order.
     */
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
    /**
     * The run ends here at 2131296309 with suffix 9, which sorts last as text among the 32
     * suffixes. It is not the highest index; _31 is 2131296303.
     */
    public static final int accessibility_custom_action_9 = 2131296309;
    /**
     * action0 has a digit in its name but is not part of the accessibility_custom_action_ run. It
     * has its own value, 2131296310, the next number after that run.
     */
    public static final int action0 = 2131296310;
    public static final int action_bar = 2131296311;
    public static final int action_bar_activity_content = 2131296312;
    public static final int action_bar_container = 2131296313;
    public static final int action_bar_root = 2131296314;
    public static final int action_bar_spinner = 2131296315;
    public static final int action_bar_subtitle = 2131296316;
    public static final int action_bar_title = 2131296317;
    public static final int action_container = 2131296318;
    public static final int action_context_bar = 2131296319;
    public static final int action_divider = 2131296320;
    public static final int action_image = 2131296321;
    public static final int action_menu_divider = 2131296322;
    public static final int action_menu_presenter = 2131296323;
    public static final int action_mode_bar = 2131296324;
    public static final int action_mode_bar_stub = 2131296325;
    public static final int action_mode_close_button = 2131296326;
    public static final int action_text = 2131296327;
    public static final int actions = 2131296328;
    public static final int activity_chooser_view_content = 2131296329;
    /**
     * Another gap: activity_chooser_view_content is 2131296329 and this field is 2131296332. The
     * two numbers between them belong to no field here.
     */
    public static final int ad_controls_view = 2131296332;
    public static final int add = 2131296333;
    public static final int adjust_height = 2131296335;
    public static final int adjust_width = 2131296337;
    public static final int alertTitle = 2131296339;
    public static final int alter_dialog_cancel = 2131296341;
    public static final int alter_dialog_confirm = 2131296342;
    public static final int alter_dialog_main_text = 2131296343;
    public static final int alter_dialog_title = 2131296344;
    public static final int always = 2131296345;
    public static final int async = 2131296347;
    public static final int auto = 2131296349;
    public static final int automatic = 2131296350;
    public static final int banner_ad_view_container = 2131296353;
    public static final int banner_control_button = 2131296354;
    public static final int banner_control_view = 2131296355;
    public static final int banner_label = 2131296356;
    public static final int beginning = 2131296359;
    public static final int blocking = 2131296360;
    /**
     * The lowercase bottom (2131296361) is unrelated in value to BOTTOM (2131296257), even though
     * both names spell the same word.
     */
    public static final int bottom = 2131296361;
    public static final int box_ad = 2131296362;
    public static final int box_ad_background = 2131296363;
    public static final int box_count = 2131296364;
    public static final int boxad_native = 2131296365;
    public static final int browser_actions_header_text = 2131296369;
    public static final int browser_actions_menu_item_icon = 2131296370;
    public static final int browser_actions_menu_item_text = 2131296371;
    public static final int browser_actions_menu_items = 2131296372;
    public static final int browser_actions_menu_view = 2131296373;
    /**
     * btnPreview and btnSave sort before btn_action because uppercase letters (code values 65 to
     * 90) come before the underscore (95).
     */
    public static final int btnPreview = 2131296374;
    /**
     * btnSave (2131296375) and btn_save (2131296379) are two distinct constants whose names differ
     * only by case and an underscore. A lookup using the wrong one returns a different number,
     * with no compile-time error.
     */
    public static final int btnSave = 2131296375;
    public static final int btn_action = 2131296376;
    public static final int btn_save = 2131296379;
    public static final int button = 2131296382;
    public static final int buttonPanel = 2131296383;
    /**
     * cancel (2131296384), cancel_action (2131296385) and cancel_button (2131296386) take
     * consecutive values, matching their adjacent place in name order.
     */
    public static final int cancel = 2131296384;
    public static final int cancel_action = 2131296385;
    public static final int cancel_button = 2131296386;
    /**
     * The lowercase center is 2131296388, well apart from the uppercase CENTER (2131296260).
     */
    public static final int center = 2131296388;
    public static final int checkbox = 2131296392;
    public static final int checked = 2131296393;
    public static final int chip = 2131296394;
    public static final int chip_group = 2131296395;
    public static final int chronometer = 2131296396;
    public static final int civ_crop_view = 2131296397;
    public static final int cl_root = 2131296399;
    public static final int cl_root_bottom_margin = 2131296400;
    public static final int cl_root_rl = 2131296401;
    public static final int clear_text = 2131296403;
    public static final int collapseActionView = 2131296407;
    /**
     * The ten fields starting here share one name prefix and take the consecutive values
     * 2131296408 through 2131296417. That reflects only their adjacency in name order, not any
     * grouping the code enforces.
     */
    public static final int com_facebook_body_frame = 2131296408;
    public static final int com_facebook_button_xout = 2131296409;
    public static final int com_facebook_device_auth_instructions = 2131296410;
    public static final int com_facebook_fragment_container = 2131296411;
    public static final int com_facebook_login_fragment_progress_bar = 2131296412;
    public static final int com_facebook_smart_instructions_0 = 2131296413;
    public static final int com_facebook_smart_instructions_or = 2131296414;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131296415;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131296416;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131296417;
    /**
     * confirm_button (2131296418) directly follows the prefixed run above. Later the values jump
     * from contentPanel (2131296423) to coordinator (2131296429).
     */
    public static final int confirm_button = 2131296418;
    public static final int confirmation_code = 2131296419;
    public static final int container = 2131296421;
    public static final int content = 2131296422;
    public static final int contentPanel = 2131296423;
    public static final int coordinator = 2131296429;
    public static final int custom = 2131296434;
    public static final int customPanel = 2131296435;
    public static final int cut = 2131296436;
    public static final int dark = 2131296437;
    public static final int data = 2131296438;
    public static final int dataBinding = 2131296439;
    public static final int date_picker_actions = 2131296440;
    public static final int decor_content_parent = 2131296441;
    public static final int default_activity_button = 2131296442;
    public static final int design_bottom_sheet = 2131296447;
    public static final int design_menu_item_action_area = 2131296448;
    public static final int design_menu_item_action_area_stub = 2131296449;
    public static final int design_menu_item_text = 2131296450;
    public static final int design_navigation_view = 2131296451;
    public static final int detailImageView = 2131296452;
    /**
     * dialog_button is 2131296455 and dialog_close_view is 2131296456. The next field,
     * dialog_loading_image, skips to 2131296459.
     */
    public static final int dialog_button = 2131296455;
    public static final int dialog_close_view = 2131296456;
    public static final int dialog_loading_image = 2131296459;
    public static final int disableHome = 2131296466;
    public static final int display_always = 2131296474;
    public static final int dropdown_menu = 2131296477;
    public static final int edit_query = 2131296484;
    public static final int editor_button_cancel = 2131296486;
    public static final int editor_button_confirm = 2131296487;
    public static final int editor_loading = 2131296488;
    public static final int end = 2131296492;
    public static final int end_padder = 2131296493;
    public static final int enlarge_image_position_collage = 2131296494;
    public static final int expand_activities_button = 2131296499;
    public static final int expanded_menu = 2131296500;
    public static final int fade = 2131296501;
    public static final int fill = 2131296504;
    public static final int filled = 2131296507;
    public static final int filter_chip = 2131296508;
    public static final int fixed = 2131296510;
    public static final int fl_crop_container = 2131296513;
    /**
     * floder_image, floder_image_layout and floder_text are spelled as they appear. Any code that
     * reads them must use these exact names.
     */
    public static final int floder_image = 2131296516;
    public static final int floder_image_layout = 2131296517;
    public static final int floder_text = 2131296518;
    public static final int fm_confirm = 2131296519;
    public static final int fm_gallerylayout = 2131296520;
    public static final int fm_sharelayout = 2131296521;
    public static final int fm_touchviewpager_parent = 2131296522;
    public static final int forever = 2131296523;
    public static final int fragment_container_view_tag = 2131296524;
    public static final int gallery_main_layout = 2131296526;
    public static final int ghost_view = 2131296528;
    public static final int ghost_view_holder = 2131296529;
    /**
     * A larger gap sits here: ghost_view_holder is 2131296529 and glide_custom_view_target_tag is
     * 2131296544. That leaves fourteen numbers with no field in this class.
     */
    public static final int glide_custom_view_target_tag = 2131296544;
    public static final int gone = 2131296545;
    public static final int group_divider = 2131296546;
    public static final int home = 2131296559;
    public static final int homeAsUp = 2131296560;
    public static final int horizontal = 2131296565;
    public static final int ibtn_delete = 2131296569;
    public static final int ibtn_editor = 2131296570;
    public static final int ibtn_share = 2131296571;
    public static final int icon = 2131296572;
    public static final int icon_group = 2131296573;
    public static final int icon_only = 2131296574;
    public static final int id_save_to_album = 2131296576;
    /**
     * id_save_to_album is 2131296576 and id_share_more jumps to 2131296589. The five id_share_
     * fields after it then run consecutively through 2131296593.
     */
    public static final int id_share_more = 2131296589;
    public static final int id_share_to_facebook = 2131296590;
    public static final int id_share_to_instagram = 2131296591;
    public static final int id_share_to_instagram_story = 2131296592;
    public static final int id_share_to_whatsapp = 2131296593;
    public static final int ifRoom = 2131296594;
    public static final int image = 2131296595;
    /**
     * imageView (2131296596) and imageview (2131296598) are different constants. 'V' (86) sorts
     * before 'v' (118), which places imageView first.
     */
    public static final int imageView = 2131296596;
    /**
     * imageview, imageview_sel and the earlier ImageView_image are three unrelated values despite
     * similar spelling. Callers must use exact case.
     */
    public static final int imageview = 2131296598;
    public static final int imageview_sel = 2131296599;
    public static final int img_ad = 2131296600;
    public static final int info = 2131296604;
    public static final int inline = 2131296605;
    public static final int inner_parent_layout = 2131296606;
    public static final int interstitial_control_button = 2131296607;
    public static final int interstitial_control_view = 2131296608;
    public static final int invisible = 2131296609;
    public static final int italic = 2131296610;
    public static final int item_left_margin_rl = 2131296614;
    /**
     * item_touch_helper_previous_elevation is 2131296623, well above item_left_margin_rl
     * (2131296614). The gap follows the same uneven spacing seen throughout the class.
     */
    public static final int item_touch_helper_previous_elevation = 2131296623;
    public static final int iv_back = 2131296624;
    public static final int iv_background = 2131296625;
    public static final int iv_blur_frame = 2131296626;
    public static final int iv_browse = 2131296627;
    public static final int iv_camera = 2131296628;
    public static final int iv_cancel = 2131296629;
    public static final int iv_check_update_top = 2131296630;
    public static final int iv_close_ad = 2131296631;
    public static final int iv_control = 2131296637;
    public static final int iv_data = 2131296639;
    public static final int iv_editor = 2131296641;
    public static final int iv_extra = 2131296643;
    public static final int iv_frame = 2131296648;
    public static final int iv_gallery_takephoto_icon = 2131296649;
    public static final int iv_icon = 2131296651;
    public static final int iv_loading = 2131296656;
    public static final int iv_music_icon = 2131296661;
    public static final int iv_no_frame = 2131296666;
    public static final int iv_ok = 2131296667;
    public static final int iv_right = 2131296670;
    public static final int iv_topbar_left = 2131296675;
    public static final int labeled = 2131296678;
    public static final int large = 2131296679;
    public static final int largeLabel = 2131296680;
    /**
     * layout_activity_gallery through layout_video take values that rise by one or two between
     * neighbours (2131296681 to 2131296690). No fixed stride can be assumed.
     */
    public static final int layout_activity_gallery = 2131296681;
    public static final int layout_bottom_del_gallery = 2131296683;
    public static final int layout_browse_bottom = 2131296684;
    public static final int layout_content_gallery = 2131296686;
    public static final int layout_multiphotolayout = 2131296688;
    public static final int layout_video = 2131296690;
    /**
     * The lowercase left (2131296691) is distinct from LEFT (2131296265).
     */
    public static final int left = 2131296691;
    public static final int light = 2131296693;
    public static final int line = 2131296694;
    public static final int line1 = 2131296695;
    /**
     * line1 is 2131296695 but line3 is 2131296700. The numbers between them are unused by any
     * field here, so there is no line2 to fall back on.
     */
    public static final int line3 = 2131296700;
    public static final int listMode = 2131296707;
    public static final int listView = 2131296708;
    public static final int list_item = 2131296709;
    public static final int ll_button = 2131296713;
    public static final int ll_use = 2131296724;
    public static final int loading_time_progressbar = 2131296728;
    public static final int masked = 2131296740;
    public static final int max_item_mask = 2131296742;
    public static final int media_actions = 2131296743;
    public static final int message = 2131296744;
    public static final int messenger_send_button = 2131296745;
    public static final int middle = 2131296746;
    public static final int mini = 2131296747;
    /**
     * The 23 fields sharing this prefix take the consecutive values 2131296749 through 2131296771,
     * ending at mobpower_webview_bg.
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
    /**
     * The month_ fields run from 2131296772 to 2131296777. They are followed by three mrec_
     * fields, and then by 20 mtrl_ fields filling 2131296781 through 2131296800 with no gaps.
     */
    public static final int month_grid = 2131296772;
    public static final int month_navigation_bar = 2131296773;
    public static final int month_navigation_fragment_toggle = 2131296774;
    public static final int month_navigation_next = 2131296775;
    public static final int month_navigation_previous = 2131296776;
    public static final int month_title = 2131296777;
    public static final int mrec_ad_view_container = 2131296778;
    public static final int mrec_control_button = 2131296779;
    public static final int mrec_control_view = 2131296780;
    /**
     * In the mtrl_ run, mtrl_calendar_ names sort before mtrl_card_ because 'l' comes before 'r'.
     * mtrl_picker_ names come last.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131296781;
    public static final int mtrl_calendar_days_of_week = 2131296782;
    public static final int mtrl_calendar_frame = 2131296783;
    public static final int mtrl_calendar_main_pane = 2131296784;
    public static final int mtrl_calendar_months = 2131296785;
    public static final int mtrl_calendar_selection_frame = 2131296786;
    public static final int mtrl_calendar_text_input_frame = 2131296787;
    public static final int mtrl_calendar_year_selector_frame = 2131296788;
    public static final int mtrl_card_checked_layer_id = 2131296789;
    public static final int mtrl_child_content_container = 2131296790;
    public static final int mtrl_internal_children_alpha_tag = 2131296791;
    public static final int mtrl_picker_fullscreen = 2131296792;
    public static final int mtrl_picker_header = 2131296793;
    public static final int mtrl_picker_header_selection_text = 2131296794;
    public static final int mtrl_picker_header_title_and_selection = 2131296795;
    public static final int mtrl_picker_header_toggle = 2131296796;
    public static final int mtrl_picker_text_input_date = 2131296797;
    public static final int mtrl_picker_text_input_range_end = 2131296798;
    public static final int mtrl_picker_text_input_range_start = 2131296799;
    public static final int mtrl_picker_title_text = 2131296800;
    public static final int multiply = 2131296801;
    public static final int music_name_txt = 2131296803;
    public static final int music_normal_icon = 2131296805;
    public static final int music_normal_icon_select = 2131296806;
    public static final int music_normal_icon_shadow = 2131296807;
    public static final int music_normal_layout = 2131296808;
    public static final int music_play_btn = 2131296810;
    /**
     * The widest gap in the class follows this field. music_play_btn_rl is 2131296811 and
     * native_ad_content_linear_layout is 2131296854, a jump of 43.
     */
    public static final int music_play_btn_rl = 2131296811;
    public static final int native_ad_content_linear_layout = 2131296854;
    public static final int native_body_text_view = 2131296855;
    public static final int native_cta_button = 2131296856;
    public static final int native_icon_and_text_layout = 2131296857;
    public static final int native_icon_image_view = 2131296858;
    public static final int native_icon_view = 2131296859;
    public static final int native_leader_icon_and_text_layout = 2131296860;
    public static final int native_media_content_view = 2131296861;
    public static final int native_title_text_view = 2131296862;
    public static final int navigation_header_container = 2131296863;
    /**
     * never (2131296870) and never_display (2131296871) are adjacent both in name and in value.
     */
    public static final int never = 2131296870;
    public static final int never_display = 2131296871;
    public static final int none = 2131296877;
    public static final int normal = 2131296878;
    public static final int notification_background = 2131296880;
    public static final int notification_main_column = 2131296881;
    public static final int notification_main_column_container = 2131296882;
    public static final int null_data_image = 2131296883;
    public static final int null_data_rl = 2131296884;
    public static final int null_data_text = 2131296885;
    /**
     * off (2131296886) and on (2131296887) are separate consecutive values. Code testing state
     * against them must compare against the exact constant, since neither is zero or one.
     */
    public static final int off = 2131296886;
    public static final int on = 2131296887;
    public static final int onAttachStateChangeListener = 2131296888;
    public static final int onDateChanged = 2131296889;
    public static final int onTouch = 2131296890;
    public static final int open_graph = 2131296891;
    public static final int options_view = 2131296892;
    public static final int outline = 2131296894;
    public static final int packed = 2131296895;
    public static final int page = 2131296896;
    public static final int pager_img = 2131296897;
    public static final int parallax = 2131296898;
    public static final int parent = 2131296899;
    public static final int parentPanel = 2131296900;
    public static final int parent_matrix = 2131296901;
    public static final int password_toggle = 2131296902;
    public static final int percent = 2131296904;
    public static final int photo_capture = 2131296911;
    public static final int photoview = 2131296916;
    public static final int pin = 2131296917;
    public static final int position = 2131296920;
    public static final int progress_bar = 2131296930;
    public static final int progress_circular = 2131296931;
    public static final int progress_horizontal = 2131296932;
    public static final int progress_precent_view = 2131296933;
    public static final int progressbar = 2131296934;
    public static final int pv_progress = 2131296935;
    public static final int radio = 2131296936;
    public static final int recyclerview = 2131296938;
    public static final int rewarded_control_button = 2131296947;
    public static final int rewarded_control_view = 2131296948;
    public static final int rewarded_interstitial_control_button = 2131296949;
    public static final int rewarded_interstitial_control_view = 2131296950;
    /**
     * The lowercase right (2131296951) is distinct from RIGHT (2131296268).
     */
    public static final int right = 2131296951;
    public static final int right_icon = 2131296952;
    public static final int right_side = 2131296953;
    public static final int rl_btn_layout = 2131296955;
    public static final int rl_extralayout = 2131296957;
    public static final int rl_layout_go_to_camera = 2131296960;
    public static final int rl_multi_btn_layout = 2131296966;
    public static final int rl_nullimage_alter = 2131296971;
    public static final int rl_scan = 2131296975;
    public static final int rl_select = 2131296976;
    public static final int rl_top = 2131296978;
    public static final int rl_top_layout_gallery = 2131296979;
    public static final int rl_top_panel = 2131296980;
    public static final int root_clickable_view = 2131296982;
    public static final int rounded = 2131296984;
    public static final int rv_list = 2131296987;
    public static final int rv_photos = 2131296989;
    public static final int rv_wave = 2131296990;
    public static final int rv_wave_anim = 2131296991;
    public static final int rv_wave_anim_rl = 2131296992;
    public static final int save_non_transition_alpha = 2131296994;
    public static final int save_overlay_view = 2131296995;
    /**
     * saving_cancal_button is used with this exact spelling; a corrected spelling would not
     * resolve to this field.
     */
    public static final int saving_cancal_button = 2131296997;
    public static final int scale = 2131296998;
    /**
     * screen is 2131296999 and scrollIndicatorDown is 2131297001. No field here holds 2131297000.
     */
    public static final int screen = 2131296999;
    public static final int scrollIndicatorDown = 2131297001;
    public static final int scrollIndicatorUp = 2131297002;
    public static final int scrollView = 2131297003;
    public static final int scrollable = 2131297006;
    public static final int search_badge = 2131297008;
    public static final int search_bar = 2131297009;
    public static final int search_button = 2131297010;
    public static final int search_close_btn = 2131297011;
    public static final int search_edit_frame = 2131297012;
    public static final int search_go_btn = 2131297013;
    public static final int search_mag_icon = 2131297014;
    public static final int search_plate = 2131297015;
    public static final int search_src_text = 2131297016;
    public static final int search_voice_btn = 2131297017;
    public static final int select_dialog_listview = 2131297018;
    /**
     * selected (2131297025) is followed by shortcut at 2131297044. This gap of 19 is one of the
     * larger in the class.
     */
    public static final int selected = 2131297025;
    public static final int shortcut = 2131297044;
    public static final int showCustom = 2131297045;
    public static final int showHome = 2131297046;
    public static final int showTitle = 2131297047;
    public static final int slide = 2131297049;
    public static final int slideView = 2131297050;
    public static final int small = 2131297051;
    public static final int smallLabel = 2131297052;
    public static final int snackbar_action = 2131297053;
    public static final int snackbar_text = 2131297054;
    public static final int spacer = 2131297059;
    public static final int split_action_bar = 2131297061;
    public static final int spread = 2131297063;
    public static final int spread_inside = 2131297064;
    public static final int src_atop = 2131297065;
    public static final int src_in = 2131297066;
    public static final int src_over = 2131297067;
    public static final int standard = 2131297068;
    public static final int start = 2131297069;
    public static final int start_music_title = 2131297070;
    public static final int static_root_view_container = 2131297073;
    public static final int status_bar_latest_event_content = 2131297074;
    public static final int stretch = 2131297078;
    public static final int submenuarrow = 2131297087;
    public static final int submit_area = 2131297088;
    /**
     * tabMode is 2131297103, after submit_area at 2131297088. The tag_ fields that follow run
     * consecutively from 2131297104 to 2131297107, then resume at 2131297110.
     */
    public static final int tabMode = 2131297103;
    public static final int tag_accessibility_actions = 2131297104;
    public static final int tag_accessibility_clickable_spans = 2131297105;
    public static final int tag_accessibility_heading = 2131297106;
    public static final int tag_accessibility_pane_title = 2131297107;
    /**
     * tag_position (2131297110) through tag_unhandled_key_listeners (2131297114) form a second
     * consecutive run, separate from the first four tag_ fields.
     */
    public static final int tag_position = 2131297110;
    public static final int tag_screen_reader_focusable = 2131297111;
    public static final int tag_transition_group = 2131297112;
    public static final int tag_unhandled_key_event_manager = 2131297113;
    public static final int tag_unhandled_key_listeners = 2131297114;
    public static final int template_preview_dynamic_model_view = 2131297125;
    public static final int test_checkbox_android_button_tint = 2131297127;
    public static final int test_checkbox_app_button_tint = 2131297128;
    /**
     * text (2131297129) and text2 (2131297130) are adjacent. textSpacerNoButtons follows at
     * 2131297132 because uppercase 'S' sorts after the digit '2'.
     */
    public static final int text = 2131297129;
    public static final int text2 = 2131297130;
    public static final int textSpacerNoButtons = 2131297132;
    public static final int textSpacerNoTitle = 2131297133;
    public static final int textWatcher = 2131297135;
    public static final int text_input_end_icon = 2131297136;
    public static final int text_input_start_icon = 2131297137;
    public static final int textinput_counter = 2131297138;
    public static final int textinput_error = 2131297139;
    public static final int textinput_helper_text = 2131297140;
    public static final int textview = 2131297141;
    public static final int time = 2131297143;
    public static final int time_progressbar = 2131297144;
    public static final int title = 2131297146;
    public static final int titleDividerNoCustom = 2131297147;
    public static final int title_template = 2131297152;
    public static final int toolbar = 2131297154;
    /**
     * The lowercase top (2131297155) is distinct from TOP (2131296271). topPanel sorts right after
     * it because 'P' comes before the underscore in top_back.
     */
    public static final int top = 2131297155;
    public static final int topPanel = 2131297156;
    public static final int top_back = 2131297157;
    public static final int top_banner_50 = 2131297158;
    public static final int top_line = 2131297162;
    public static final int top_other_bucket = 2131297163;
    public static final int top_title = 2131297165;
    public static final int total_music_title = 2131297168;
    public static final int touch_outside = 2131297169;
    public static final int transition_current_scene = 2131297170;
    public static final int transition_layout_save = 2131297171;
    public static final int transition_position = 2131297172;
    public static final int transition_scene_layoutid_cache = 2131297173;
    public static final int transition_transform = 2131297174;
    /**
     * The tv_ fields from here to tv_video span 2131297178 to 2131297236 with irregular gaps. Each
     * must be referenced by its own name.
     */
    public static final int tv_audio_name = 2131297178;
    public static final int tv_click_ad = 2131297182;
    public static final int tv_desc = 2131297186;
    public static final int tv_dialog_no = 2131297188;
    public static final int tv_dialog_title = 2131297189;
    public static final int tv_dialog_yes = 2131297190;
    public static final int tv_duration = 2131297191;
    public static final int tv_editor = 2131297192;
    public static final int tv_error_msg = 2131297193;
    public static final int tv_foldername = 2131297194;
    public static final int tv_image = 2131297198;
    public static final int tv_image_position = 2131297199;
    public static final int tv_message = 2131297205;
    public static final int tv_multi_add_yes = 2131297206;
    public static final int tv_none = 2131297209;
    public static final int tv_one = 2131297211;
    public static final int tv_photonum = 2131297214;
    public static final int tv_scan_tip = 2131297221;
    public static final int tv_scanning = 2131297222;
    public static final int tv_select_num = 2131297223;
    public static final int tv_start_time = 2131297224;
    public static final int tv_title = 2131297232;
    public static final int tv_update_desc = 2131297233;
    public static final int tv_use = 2131297234;
    public static final int tv_version_compare = 2131297235;
    public static final int tv_video = 2131297236;
    /**
     * two_btn_left and two_btn_right take the consecutive values 2131297240 and 2131297241.
     */
    public static final int two_btn_left = 2131297240;
    public static final int two_btn_right = 2131297241;
    public static final int type = 2131297242;
    public static final int unchecked = 2131297246;
    public static final int uniform = 2131297247;
    public static final int unknown = 2131297248;
    public static final int unlabeled = 2131297249;
    public static final int up = 2131297254;
    public static final int useLogo = 2131297255;
    public static final int vertical = 2131297260;
    public static final int video_capture = 2131297262;
    public static final int video_layout = 2131297264;
    public static final int view = 2131297268;
    public static final int view_cover = 2131297269;
    public static final int view_margin_one = 2131297271;
    public static final int view_offset_helper = 2131297274;
    public static final int view_scaled_tag = 2131297276;
    public static final int viewpage_li = 2131297278;
    public static final int viewpager = 2131297279;
    public static final int visible = 2131297280;
    public static final int visible_removing_fragment_view_tag = 2131297281;
    /**
     * vp_browser (2131297282) and vv_ad (2131297283) are consecutive, while vv_show jumps to
     * 2131297286.
     */
    public static final int vp_browser = 2131297282;
    public static final int vv_ad = 2131297283;
    public static final int vv_show = 2131297286;
    public static final int wide = 2131297290;
    public static final int withText = 2131297291;
    public static final int wrap = 2131297292;
    /**
     * wrap_content holds the largest value in the class, 2131297293. Every value lies between
     * 2131296257 and 2131297293, so all are positive ints. Because they are compile-time
     * constants, they can serve as switch case labels. Giving any new field a value already used
     * here would make two such labels equal, which Java rejects at compile time, and would leave
     * equality checks unable to tell the two names apart.
     */
    public static final int wrap_content = 2131297293;

    /**
     * The empty private constructor blocks instances from outside the class. The class itself
     * creates none, so the static fields are the only way it is used.
     */
    private R$id() {
    }
}
