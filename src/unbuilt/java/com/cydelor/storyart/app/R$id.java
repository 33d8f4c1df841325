/*
 * Maps 1041 names to fixed int ids in the shape of an Android resource id table, with one public
 * static final int per name inside a single final class that has no methods and no mutable state.
 * The names run in character-code order, so the uppercase block from ALT to TOP_START precedes
 * every lowercase name, a digit sorts before an underscore, and an underscore sorts before a
 * lowercase letter. Values rise by one down that order, from 2131296256 for ALT to 2131297296 for
 * yun_use_icon, so no two fields share a value. Each field is a compile-time constant, which the
 * Java compiler copies into every class that reads it, so callers see a changed value only after
 * they are recompiled.
 */
package com.cydelor.storyart.app;

/**
 * Declared final so it cannot be subclassed, and every member is static, so callers read an id as
 * R$id.NAME without creating an instance. The dollar sign is a legal Java identifier character, so
 * the class is named and referenced as R$id exactly as written.
 */
public final class R$id {
  /**
   * Lowest value in the table. Because values rise by one per name, a constant's position in the
   * sorted list is its value minus 2131296256. ALT is therefore position 0, and yun_use_icon is
   * position 1040.
   */
  public static final int ALT = 2131296256;

  /**
   * Java names are case-sensitive, so BOTTOM (2131296257) and the lowercase bottom further down
   * (2131296361) are different constants 104 apart. Swapping one for the other still compiles but
   * selects a different id.
   */
  public static final int BOTTOM = 2131296257;

  public static final int BOTTOM_END = 2131296258;

  public static final int BOTTOM_START = 2131296259;

  /**
   * CENTER holds 2131296260 and lowercase center holds 2131296388. As with BOTTOM and bottom, the
   * two names differ only in case and carry unrelated values.
   */
  public static final int CENTER = 2131296260;

  public static final int CTRL = 2131296261;

  /**
   * Sorts after CTRL even though it is mixed-case, because names are compared character by
   * character. Both start with C, and then 'T' (code 84) comes before 'r' (code 114), so CTRL gets
   * 2131296261 and this name 2131296262.
   */
  public static final int CropOverlayView = 2131296262;

  public static final int FUNCTION = 2131296263;

  /**
   * Placed after FUNCTION because 'F' (70) precedes 'I' (73). Once the first characters differ,
   * the rest of the name has no effect on the order.
   */
  public static final int ImageView_image = 2131296264;

  public static final int LEFT = 2131296265;

  /**
   * Follows LEFT rather than preceding it. The first letters tie, and then 'E' (69) is below 'L'
   * (76), so LEFT gets 2131296265 and LL_main_bt gets 2131296266.
   */
  public static final int LL_main_bt = 2131296266;

  public static final int META = 2131296267;

  /**
   * RIGHT (2131296268) and lowercase right (2131296951) are distinct ids, and only the exact
   * spelling selects one of them.
   */
  public static final int RIGHT = 2131296268;

  public static final int SHIFT = 2131296269;

  public static final int SYM = 2131296270;

  /**
   * TOP is 2131296271, while lowercase top is 2131297155, 884 higher, because every lowercase name
   * sorts after the whole uppercase block.
   */
  public static final int TOP = 2131296271;

  public static final int TOP_END = 2131296272;

  /**
   * Last of the uppercase block. The next value, 2131296274, goes to about_network, because 'T'
   * (84), like every uppercase letter, sorts below 'a' (97).
   */
  public static final int TOP_START = 2131296273;

  /**
   * First lowercase name. Its second letter 'b' puts it ahead of the accessibility_ names, whose
   * second letter is 'c'.
   */
  public static final int about_network = 2131296274;

  /**
   * A name that is a prefix of a longer one sorts first. So about_network holds 2131296274, this
   * name 2131296275, and about_network_error_retry_press the next value, 2131296276.
   */
  public static final int about_network_error_retry = 2131296275;

  public static final int about_network_error_retry_press = 2131296276;

  public static final int accessibility_action_clickable_span = 2131296277;

  /**
   * The 32 accessibility_custom_action_ names sort as text, not as numbers, so their values are
   * out of numeric order. _0 is 2131296278 and _1 is 2131296279, then _10 through _19 take
   * 2131296280 to 2131296289 before _2 gets 2131296290. Adding n to _0 reaches _n only for n of 0
   * or 1; _0 + 2 gives _10.
   */
  public static final int accessibility_custom_action_0 = 2131296278;

  public static final int accessibility_custom_action_1 = 2131296279;

  /**
   * Holds 2131296280 because the suffix "10" is compared as '1' then '0'. That places it after
   * "1", which is its prefix, and before "11".
   */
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
   * Holds 2131296290, twelve above _0, because _1 and the ten names _10 to _19 sit between them.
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

  /**
   * Holds 2131296301. It follows _29 (2131296300) and comes just before _30 and _31, for which "3"
   * is a prefix.
   */
  public static final int accessibility_custom_action_3 = 2131296301;

  public static final int accessibility_custom_action_30 = 2131296302;

  public static final int accessibility_custom_action_31 = 2131296303;

  public static final int accessibility_custom_action_4 = 2131296304;

  public static final int accessibility_custom_action_5 = 2131296305;

  public static final int accessibility_custom_action_6 = 2131296306;

  public static final int accessibility_custom_action_7 = 2131296307;

  public static final int accessibility_custom_action_8 = 2131296308;

  /**
   * Closes the family at 2131296309. The 32 values from 2131296278 to 2131296309 all belong to
   * these names, but not in the order of their numeric suffixes.
   */
  public static final int accessibility_custom_action_9 = 2131296309;

  /**
   * Comes ahead of action_bar (2131296311) because '0' has code 48 and '_' has code 95.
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

  public static final int activity_guide = 2131296330;

  public static final int activity_setting_web = 2131296331;

  public static final int ad_controls_view = 2131296332;

  public static final int add = 2131296333;

  public static final int add_favorite_view = 2131296334;

  public static final int adjust_height = 2131296335;

  public static final int adjust_title_bar = 2131296336;

  public static final int adjust_width = 2131296337;

  public static final int after_subscribe_banner = 2131296338;

  public static final int alertTitle = 2131296339;

  public static final int all = 2131296340;

  public static final int alter_dialog_cancel = 2131296341;

  public static final int alter_dialog_confirm = 2131296342;

  public static final int alter_dialog_main_text = 2131296343;

  public static final int alter_dialog_title = 2131296344;

  public static final int always = 2131296345;

  public static final int annual_icon = 2131296346;

  public static final int async = 2131296347;

  public static final int attach_image = 2131296348;

  public static final int auto = 2131296349;

  public static final int automatic = 2131296350;

  public static final int back = 2131296351;

  public static final int back_btn = 2131296352;

  public static final int banner_ad_view_container = 2131296353;

  public static final int banner_control_button = 2131296354;

  public static final int banner_control_view = 2131296355;

  public static final int banner_label = 2131296356;

  public static final int barrier = 2131296357;

  public static final int before_subscribe_banner = 2131296358;

  public static final int beginning = 2131296359;

  public static final int blocking = 2131296360;

  public static final int bottom = 2131296361;

  public static final int box_ad = 2131296362;

  public static final int box_ad_background = 2131296363;

  public static final int box_count = 2131296364;

  public static final int boxad_native = 2131296365;

  public static final int browse_mv_item = 2131296366;

  public static final int browse_mv_mask = 2131296367;

  public static final int browse_video_view = 2131296368;

  public static final int browser_actions_header_text = 2131296369;

  public static final int browser_actions_menu_item_icon = 2131296370;

  public static final int browser_actions_menu_item_text = 2131296371;

  public static final int browser_actions_menu_items = 2131296372;

  public static final int browser_actions_menu_view = 2131296373;

  /**
   * btnPreview and btnSave (2131296374 and 2131296375) come before btn_action because uppercase
   * letters (codes 65 to 90) sort below '_' (95). btnSave and btn_save are separate ids four
   * values apart.
   */
  public static final int btnPreview = 2131296374;

  public static final int btnSave = 2131296375;

  public static final int btn_action = 2131296376;

  public static final int btn_delete = 2131296377;

  public static final int btn_makework = 2131296378;

  /**
   * Holds 2131296379, four above btnSave. The two names differ only by an underscore and letter
   * case, and each selects its own id.
   */
  public static final int btn_save = 2131296379;

  public static final int btn_to_crop = 2131296380;

  public static final int btn_to_gallery = 2131296381;

  /**
   * Every field here is static and final with a literal initializer, so each is a constant
   * expression and can serve as a case label in a switch. Since all values are distinct, a switch
   * over several of them cannot hit a duplicate-label error.
   */
  public static final int button = 2131296382;

  public static final int buttonPanel = 2131296383;

  public static final int cancel = 2131296384;

  public static final int cancel_action = 2131296385;

  public static final int cancel_button = 2131296386;

  public static final int card_round_view = 2131296387;

  /**
   * center (2131296388) is followed by center_horizontal and center_vertical, because the shorter
   * name is a prefix of both and sorts first.
   */
  public static final int center = 2131296388;

  public static final int center_horizontal = 2131296389;

  public static final int center_vertical = 2131296390;

  public static final int chains = 2131296391;

  public static final int checkbox = 2131296392;

  public static final int checked = 2131296393;

  public static final int chip = 2131296394;

  public static final int chip_group = 2131296395;

  public static final int chronometer = 2131296396;

  public static final int civ_crop_view = 2131296397;

  public static final int cl_name_rl = 2131296398;

  public static final int cl_root = 2131296399;

  public static final int cl_root_bottom_margin = 2131296400;

  public static final int cl_root_rl = 2131296401;

  public static final int clamp = 2131296402;

  public static final int clear_text = 2131296403;

  public static final int clip_horizontal = 2131296404;

  public static final int clip_vertical = 2131296405;

  public static final int close_view = 2131296406;

  public static final int collapseActionView = 2131296407;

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

  public static final int confirm_button = 2131296418;

  public static final int confirmation_code = 2131296419;

  public static final int conform = 2131296420;

  public static final int container = 2131296421;

  public static final int content = 2131296422;

  public static final int contentPanel = 2131296423;

  /**
   * content_view and content_view0 to content_view2 hold 2131296424 to 2131296427 in a row. So
   * content_view0 + i reaches content_view1 and content_view2 for i of 1 and 2. At i = 3 it
   * reaches content_view_bg (2131296428), because '2' sorts before '_'.
   */
  public static final int content_view = 2131296424;

  public static final int content_view0 = 2131296425;

  public static final int content_view1 = 2131296426;

  public static final int content_view2 = 2131296427;

  public static final int content_view_bg = 2131296428;

  public static final int coordinator = 2131296429;

  /**
   * cover_image0 to cover_image2 hold 2131296431 to 2131296433. The next value, 2131296434,
   * already belongs to custom, so the run of three ends there.
   */
  public static final int cover_image = 2131296430;

  public static final int cover_image0 = 2131296431;

  public static final int cover_image1 = 2131296432;

  public static final int cover_image2 = 2131296433;

  public static final int custom = 2131296434;

  public static final int customPanel = 2131296435;

  public static final int cut = 2131296436;

  public static final int dark = 2131296437;

  public static final int data = 2131296438;

  /**
   * Follows data (2131296438) because data is its prefix. The next name, date_picker_actions,
   * comes after both because 'a' is below 'e' at the fourth character.
   */
  public static final int dataBinding = 2131296439;

  public static final int date_picker_actions = 2131296440;

  public static final int decor_content_parent = 2131296441;

  public static final int default_activity_button = 2131296442;

  public static final int del_layout = 2131296443;

  public static final int delete_btn = 2131296444;

  public static final int desc = 2131296445;

  public static final int description = 2131296446;

  public static final int design_bottom_sheet = 2131296447;

  public static final int design_menu_item_action_area = 2131296448;

  public static final int design_menu_item_action_area_stub = 2131296449;

  public static final int design_menu_item_text = 2131296450;

  public static final int design_navigation_view = 2131296451;

  public static final int detailImageView = 2131296452;

  public static final int detail_lock_flag = 2131296453;

  public static final int detail_recyclerview = 2131296454;

  public static final int dialog_button = 2131296455;

  public static final int dialog_close_view = 2131296456;

  public static final int dialog_descrition_text_view = 2131296457;

  public static final int dialog_feedback_conform_rl = 2131296458;

  public static final int dialog_loading_image = 2131296459;

  public static final int dialog_main_text = 2131296460;

  public static final int dialog_star_layout = 2131296461;

  public static final int dialog_text_alert_title_ll = 2131296462;

  public static final int dialog_text_button = 2131296463;

  public static final int dimensions = 2131296464;

  public static final int direct = 2131296465;

  public static final int disableHome = 2131296466;

  public static final int disc_view = 2131296467;

  public static final int disclaimer_buttom_layout = 2131296468;

  public static final int disclaimer_dialog_cancel = 2131296469;

  public static final int disclaimer_dialog_confirm = 2131296470;

  public static final int disclaimer_layout = 2131296471;

  public static final int disclaimer_message1 = 2131296472;

  public static final int disclaimer_tips = 2131296473;

  public static final int display_always = 2131296474;

  public static final int divider_dynamic_still = 2131296475;

  public static final int downlong_loading_rl = 2131296476;

  public static final int dropdown_menu = 2131296477;

  public static final int dynamic_templates_recyclerview_list = 2131296478;

  public static final int dynamic_templates_recyclerview_list_layout = 2131296479;

  public static final int dynamic_title_layout = 2131296480;

  public static final int editText_description = 2131296481;

  public static final int editText_email = 2131296482;

  public static final int edit_back = 2131296483;

  public static final int edit_query = 2131296484;

  public static final int edit_save = 2131296485;

  public static final int editor_button_cancel = 2131296486;

  public static final int editor_button_confirm = 2131296487;

  public static final int editor_loading = 2131296488;

  public static final int editor_title = 2131296489;

  public static final int email_icon = 2131296490;

  public static final int email_line = 2131296491;

  public static final int end = 2131296492;

  public static final int end_padder = 2131296493;

  public static final int enlarge_image_position_collage = 2131296494;

  public static final int enterAlways = 2131296495;

  public static final int enterAlwaysCollapsed = 2131296496;

  public static final int error_back_view = 2131296497;

  public static final int exitUntilCollapsed = 2131296498;

  public static final int expand_activities_button = 2131296499;

  public static final int expanded_menu = 2131296500;

  public static final int fade = 2131296501;

  public static final int favorite_default_view = 2131296502;

  public static final int favorite_no_item_layout = 2131296503;

  public static final int fill = 2131296504;

  public static final int fill_horizontal = 2131296505;

  public static final int fill_vertical = 2131296506;

  public static final int filled = 2131296507;

  public static final int filter_chip = 2131296508;

  public static final int fitToContents = 2131296509;

  public static final int fixed = 2131296510;

  /**
   * fl_container_11 (2131296511) precedes fl_container_169 (2131296512) by character comparison.
   * Both suffixes start with '1', and then '1' (49) is below '6' (54); the numeric size of the
   * suffix plays no part.
   */
  public static final int fl_container_11 = 2131296511;

  public static final int fl_container_169 = 2131296512;

  public static final int fl_crop_container = 2131296513;

  public static final int fl_music_entry_layout = 2131296514;

  public static final int fl_rounded_mv_overlay = 2131296515;

  /**
   * Sorts after fl_rounded_mv_overlay because '_' (95) is below 'o' (111) at the third character.
   * This name, floder_image_layout and floder_text take 2131296516 to 2131296518.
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

  public static final int free_unlock_btn = 2131296525;

  public static final int gallery_main_layout = 2131296526;

  public static final int get_premium = 2131296527;

  public static final int ghost_view = 2131296528;

  public static final int ghost_view_holder = 2131296529;

  public static final int gif_box_animation_view = 2131296530;

  public static final int gift_box_close_view = 2131296531;

  public static final int gift_box_get_layout = 2131296532;

  public static final int gift_box_get_view = 2131296533;

  public static final int gift_box_layout = 2131296534;

  public static final int gift_box_lottie_view = 2131296535;

  public static final int gift_box_root_layout = 2131296536;

  public static final int gift_box_unlock_once_view = 2131296537;

  public static final int gift_box_video_view = 2131296538;

  public static final int gift_box_view = 2131296539;

  public static final int gift_layout = 2131296540;

  public static final int gift_tips_view = 2131296541;

  public static final int gl_rl = 2131296542;

  public static final int gl_view = 2131296543;

  public static final int glide_custom_view_target_tag = 2131296544;

  public static final int gone = 2131296545;

  public static final int group_divider = 2131296546;

  /**
   * group_name (2131296547) is followed by group_name0 to group_name2 at 2131296548 to 2131296550
   * and then group_name_view at 2131296551. This is the same prefix, digits, then underscore
   * pattern as content_view and cover_image.
   */
  public static final int group_name = 2131296547;

  public static final int group_name0 = 2131296548;

  public static final int group_name1 = 2131296549;

  public static final int group_name2 = 2131296550;

  public static final int group_name_view = 2131296551;

  public static final int groups = 2131296552;

  public static final int guide_description = 2131296553;

  public static final int guide_next = 2131296554;

  public static final int guide_title = 2131296555;

  public static final int hardware = 2131296556;

  public static final int hd_switch = 2131296557;

  public static final int hideable = 2131296558;

  public static final int home = 2131296559;

  public static final int homeAsUp = 2131296560;

  public static final int home_guide_layout = 2131296561;

  public static final int home_guide_root_view = 2131296562;

  public static final int home_page_guide_stub = 2131296563;

  public static final int home_page_view_pager = 2131296564;

  public static final int horizontal = 2131296565;

  public static final int iap_date_edit_view = 2131296566;

  public static final int iap_edit_view = 2131296567;

  public static final int iap_test_layout = 2131296568;

  public static final int ibtn_delete = 2131296569;

  public static final int ibtn_editor = 2131296570;

  public static final int ibtn_share = 2131296571;

  public static final int icon = 2131296572;

  public static final int icon_group = 2131296573;

  public static final int icon_only = 2131296574;

  public static final int id_root_container = 2131296575;

  public static final int id_save_to_album = 2131296576;

  public static final int id_setting_feedback = 2131296577;

  public static final int id_setting_follow_fb_us = 2131296578;

  public static final int id_setting_follow_us = 2131296579;

  public static final int id_setting_give_stars = 2131296580;

  public static final int id_setting_head_common = 2131296581;

  public static final int id_setting_head_others = 2131296582;

  public static final int id_setting_qa = 2131296583;

  public static final int id_setting_share = 2131296584;

  public static final int id_setting_store = 2131296585;

  public static final int id_setting_subscribe = 2131296586;

  public static final int id_setting_version = 2131296587;

  public static final int id_setting_watermark = 2131296588;

  public static final int id_share_more = 2131296589;

  public static final int id_share_to_facebook = 2131296590;

  public static final int id_share_to_instagram = 2131296591;

  public static final int id_share_to_instagram_story = 2131296592;

  public static final int id_share_to_whatsapp = 2131296593;

  public static final int ifRoom = 2131296594;

  /**
   * image, imageView, image_view and imageview are four separate ids, 2131296595 to 2131296598.
   * They are ordered by the character after "image": none, then 'V' (86), '_' (95) and 'v' (118).
   * Mixing up these spellings compiles and silently selects a neighbouring id.
   */
  public static final int image = 2131296595;

  public static final int imageView = 2131296596;

  public static final int image_view = 2131296597;

  /**
   * Follows imageview (2131296598) because imageview is its prefix.
   */
  public static final int imageview = 2131296598;

  public static final int imageview_sel = 2131296599;

  public static final int img_ad = 2131296600;

  public static final int img_lock = 2131296601;

  public static final int img_preview = 2131296602;

  public static final int img_to_collect = 2131296603;

  public static final int info = 2131296604;

  public static final int inline = 2131296605;

  public static final int inner_parent_layout = 2131296606;

  public static final int interstitial_control_button = 2131296607;

  public static final int interstitial_control_view = 2131296608;

  public static final int invisible = 2131296609;

  public static final int italic = 2131296610;

  public static final int item_context_rl = 2131296611;

  public static final int item_dot_icon = 2131296612;

  public static final int item_editable_icon = 2131296613;

  public static final int item_left_margin_rl = 2131296614;

  public static final int item_lock_icon = 2131296615;

  public static final int item_my_story_image = 2131296616;

  public static final int item_my_story_layout = 2131296617;

  public static final int item_my_story_selected_layout = 2131296618;

  public static final int item_name_txt = 2131296619;

  public static final int item_pressed_kuang_icon = 2131296620;

  public static final int item_rcRelativeLayout = 2131296621;

  public static final int item_selected_icon = 2131296622;

  public static final int item_touch_helper_previous_elevation = 2131296623;

  public static final int iv_back = 2131296624;

  public static final int iv_background = 2131296625;

  public static final int iv_blur_frame = 2131296626;

  public static final int iv_browse = 2131296627;

  public static final int iv_camera = 2131296628;

  public static final int iv_cancel = 2131296629;

  public static final int iv_check_update_top = 2131296630;

  public static final int iv_close_ad = 2131296631;

  public static final int iv_close_delay = 2131296632;

  public static final int iv_close_icon = 2131296633;

  public static final int iv_close_subscribe = 2131296634;

  public static final int iv_close_subscribe_t1 = 2131296635;

  /**
   * A separate constant from the iv_close_ names above it. "iv_clo" sorts before "iv_col" because
   * 'l' (108) is below 'o' (111), so iv_close_subscribe_t1 gets 2131296635 and this name
   * 2131296636.
   */
  public static final int iv_colse = 2131296636;

  public static final int iv_control = 2131296637;

  public static final int iv_cover_rect = 2131296638;

  public static final int iv_data = 2131296639;

  public static final int iv_doing_export = 2131296640;

  public static final int iv_editor = 2131296641;

  public static final int iv_elevations = 2131296642;

  public static final int iv_extra = 2131296643;

  public static final int iv_favorite = 2131296644;

  public static final int iv_favorite_bg = 2131296645;

  public static final int iv_favorite_icon = 2131296646;

  public static final int iv_folder = 2131296647;

  public static final int iv_frame = 2131296648;

  public static final int iv_gallery_takephoto_icon = 2131296649;

  public static final int iv_hide_adsdialog = 2131296650;

  public static final int iv_icon = 2131296651;

  /**
   * iv_img_1 to iv_img_3 take 2131296652 to 2131296654 with no other name between them, so their
   * values step by one in suffix order.
   */
  public static final int iv_img_1 = 2131296652;

  public static final int iv_img_2 = 2131296653;

  public static final int iv_img_3 = 2131296654;

  public static final int iv_layer_img = 2131296655;

  public static final int iv_loading = 2131296656;

  public static final int iv_lock_tag = 2131296657;

  public static final int iv_mask = 2131296658;

  public static final int iv_music_close = 2131296659;

  public static final int iv_music_confirm = 2131296660;

  public static final int iv_music_icon = 2131296661;

  public static final int iv_mv_new = 2131296662;

  public static final int iv_new = 2131296663;

  public static final int iv_new_tag = 2131296664;

  public static final int iv_next = 2131296665;

  public static final int iv_no_frame = 2131296666;

  public static final int iv_ok = 2131296667;

  public static final int iv_play = 2131296668;

  public static final int iv_previous = 2131296669;

  public static final int iv_right = 2131296670;

  public static final int iv_round_image = 2131296671;

  public static final int iv_select_bg = 2131296672;

  public static final int iv_select_icon = 2131296673;

  public static final int iv_thumb = 2131296674;

  public static final int iv_topbar_left = 2131296675;

  public static final int keep_close_view = 2131296676;

  public static final int keep_try_view = 2131296677;

  public static final int labeled = 2131296678;

  public static final int large = 2131296679;

  public static final int largeLabel = 2131296680;

  public static final int layout_activity_gallery = 2131296681;

  public static final int layout_bottom = 2131296682;

  public static final int layout_bottom_del_gallery = 2131296683;

  public static final int layout_browse_bottom = 2131296684;

  public static final int layout_content = 2131296685;

  public static final int layout_content_gallery = 2131296686;

  public static final int layout_image_adjust = 2131296687;

  public static final int layout_multiphotolayout = 2131296688;

  public static final int layout_photo_adjust = 2131296689;

  public static final int layout_video = 2131296690;

  public static final int left = 2131296691;

  public static final int lifetime_icon = 2131296692;

  public static final int light = 2131296693;

  public static final int line = 2131296694;

  /**
   * The line names interleave. line1 is 2131296695, then line1_text, line1_up, line2_text and
   * line2_up, then line3 is 2131296700 and line3_text 2131296701. Only line1 and line3 exist
   * without a suffix, so line2_text is 2 above line1_text but line3_text is 3 above line2_text. A
   * uniform stride cannot be assumed.
   */
  public static final int line1 = 2131296695;

  public static final int line1_text = 2131296696;

  public static final int line1_up = 2131296697;

  public static final int line2_text = 2131296698;

  public static final int line2_up = 2131296699;

  public static final int line3 = 2131296700;

  public static final int line3_text = 2131296701;

  public static final int line3_up = 2131296702;

  /**
   * line4_text (2131296703) and line5_text (2131296705) are two apart because only line4_up lies
   * between them.
   */
  public static final int line4_text = 2131296703;

  public static final int line4_up = 2131296704;

  public static final int line5_text = 2131296705;

  public static final int line5_up = 2131296706;

  public static final int listMode = 2131296707;

  public static final int listView = 2131296708;

  public static final int list_item = 2131296709;

  public static final int ll_bg_cate_layout = 2131296710;

  public static final int ll_bg_ctrl_layout = 2131296711;

  public static final int ll_bottom = 2131296712;

  public static final int ll_button = 2131296713;

  public static final int ll_dot_layout = 2131296714;

  /**
   * ll_image1 to ll_image3 take 2131296715 to 2131296717. ll_music_layout follows at 2131296718
   * because 'i' is below 'm'.
   */
  public static final int ll_image1 = 2131296715;

  public static final int ll_image2 = 2131296716;

  public static final int ll_image3 = 2131296717;

  public static final int ll_music_layout = 2131296718;

  /**
   * ll_text_title1 to ll_text_title3 hold 2131296719 to 2131296721 consecutively, right after
   * ll_music_layout.
   */
  public static final int ll_text_title1 = 2131296719;

  public static final int ll_text_title2 = 2131296720;

  public static final int ll_text_title3 = 2131296721;

  public static final int ll_textcontent = 2131296722;

  public static final int ll_titlelayout = 2131296723;

  public static final int ll_use = 2131296724;

  public static final int loading_close_view = 2131296725;

  public static final int loading_image = 2131296726;

  public static final int loading_progress_view = 2131296727;

  public static final int loading_time_progressbar = 2131296728;

  public static final int loading_video_view = 2131296729;

  /**
   * lock_flag and then lock_flag0 to lock_flag2 take 2131296730 to 2131296733. lottie_layer_name
   * follows at 2131296734 because 'c' is below 't'.
   */
  public static final int lock_flag = 2131296730;

  public static final int lock_flag0 = 2131296731;

  public static final int lock_flag1 = 2131296732;

  public static final int lock_flag2 = 2131296733;

  public static final int lottie_layer_name = 2131296734;

  public static final int main = 2131296735;

  public static final int make_video = 2131296736;

  public static final int make_video_animation = 2131296737;

  public static final int manual_rect_container = 2131296738;

  public static final int manual_touch_container = 2131296739;

  public static final int masked = 2131296740;

  public static final int material_subscribe_content_layout = 2131296741;

  public static final int max_item_mask = 2131296742;

  public static final int media_actions = 2131296743;

  public static final int message = 2131296744;

  public static final int messenger_send_button = 2131296745;

  public static final int middle = 2131296746;

  public static final int mini = 2131296747;

  public static final int mirror = 2131296748;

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

  public static final int month_grid = 2131296772;

  public static final int month_navigation_bar = 2131296773;

  public static final int month_navigation_fragment_toggle = 2131296774;

  public static final int month_navigation_next = 2131296775;

  public static final int month_navigation_previous = 2131296776;

  public static final int month_title = 2131296777;

  /**
   * The mrec_ names precede the mtrl_ names because 'r' (114) is below 't' (116).
   * mrec_control_view at 2131296780 is directly followed by the first mtrl_ name at 2131296781.
   */
  public static final int mrec_ad_view_container = 2131296778;

  public static final int mrec_control_button = 2131296779;

  public static final int mrec_control_view = 2131296780;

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

  /**
   * Follows the last mtrl_ name because 't' (116) is below 'u' (117) at the second character.
   */
  public static final int multiply = 2131296801;

  public static final int music_name_tip = 2131296802;

  public static final int music_name_txt = 2131296803;

  public static final int music_network_error_layout = 2131296804;

  public static final int music_normal_icon = 2131296805;

  public static final int music_normal_icon_select = 2131296806;

  public static final int music_normal_icon_shadow = 2131296807;

  public static final int music_normal_layout = 2131296808;

  public static final int music_panel_mg = 2131296809;

  public static final int music_play_btn = 2131296810;

  public static final int music_play_btn_rl = 2131296811;

  public static final int mv_animview_host = 2131296812;

  public static final int mv_download_progress_tip = 2131296813;

  public static final int mv_download_progrss_view = 2131296814;

  public static final int mv_dynamic_still = 2131296815;

  public static final int mv_ins_iv = 2131296816;

  public static final int mv_more_iv = 2131296817;

  public static final int mv_new_flag = 2131296818;

  public static final int mv_panse_icon_iv = 2131296819;

  public static final int mv_play_elapse = 2131296820;

  public static final int mv_play_icon_iv = 2131296821;

  public static final int mv_play_progress = 2131296822;

  public static final int mv_play_status = 2131296823;

  public static final int mv_preview_layout = 2131296824;

  public static final int mv_res_recyclerview = 2131296825;

  public static final int mv_saving_bt = 2131296826;

  public static final int mv_saving_circle_progress_bar = 2131296827;

  public static final int mv_saving_circle_progress_layout = 2131296828;

  public static final int mv_saving_circle_progress_text = 2131296829;

  public static final int mv_saving_text = 2131296830;

  public static final int mv_share_back_view = 2131296831;

  public static final int mv_share_bottom_bar = 2131296832;

  public static final int mv_share_top_bar = 2131296833;

  public static final int mv_share_videoview = 2131296834;

  public static final int mv_share_videoview_frame = 2131296835;

  public static final int mv_share_videoview_layout = 2131296836;

  public static final int mv_templates_recyclerview_list = 2131296837;

  public static final int mv_templates_recyclerview_list_layout = 2131296838;

  public static final int mv_tiktok_iv = 2131296839;

  public static final int mv_title_layout = 2131296840;

  public static final int mv_total_duration = 2131296841;

  public static final int mv_use_icon = 2131296842;

  public static final int mv_watermark_close_iv = 2131296843;

  public static final int mv_watermark_editor_rl = 2131296844;

  public static final int mv_whatsapp_iv = 2131296845;

  public static final int my_round_view = 2131296846;

  public static final int my_story_add_btn = 2131296847;

  public static final int my_story_cancel_layout = 2131296848;

  public static final int my_story_cancel_textview = 2131296849;

  public static final int my_story_empty_icon = 2131296850;

  public static final int my_story_empty_view = 2131296851;

  public static final int my_story_preview = 2131296852;

  public static final int my_story_recyclerview = 2131296853;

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

  public static final int network_error_default_view = 2131296864;

  public static final int network_error_layout = 2131296865;

  public static final int network_error_logo_view = 2131296866;

  public static final int network_error_stub = 2131296867;

  public static final int network_error_text_view = 2131296868;

  public static final int network_error_top_layout = 2131296869;

  public static final int never = 2131296870;

  public static final int never_display = 2131296871;

  /**
   * new_flag and new_flag0 to new_flag2 take 2131296872 to 2131296875 in a row. The next name,
   * noScroll, is not part of this group.
   */
  public static final int new_flag = 2131296872;

  public static final int new_flag0 = 2131296873;

  public static final int new_flag1 = 2131296874;

  public static final int new_flag2 = 2131296875;

  /**
   * Sorts ahead of none (2131296877) because 'S' (83) is below 'n' (110) at the third character,
   * so this name holds 2131296876.
   */
  public static final int noScroll = 2131296876;

  public static final int none = 2131296877;

  public static final int normal = 2131296878;

  public static final int normal_subscribe_content_layout = 2131296879;

  public static final int notification_background = 2131296880;

  public static final int notification_main_column = 2131296881;

  public static final int notification_main_column_container = 2131296882;

  public static final int null_data_image = 2131296883;

  public static final int null_data_rl = 2131296884;

  public static final int null_data_text = 2131296885;

  public static final int off = 2131296886;

  public static final int on = 2131296887;

  /**
   * onAttachStateChangeListener, onDateChanged and onTouch take 2131296888 to 2131296890. After
   * their shared start, the capitals 'A', 'D' and 'T' order them.
   */
  public static final int onAttachStateChangeListener = 2131296888;

  public static final int onDateChanged = 2131296889;

  public static final int onTouch = 2131296890;

  public static final int open_graph = 2131296891;

  public static final int options_view = 2131296892;

  public static final int out_recyclerview = 2131296893;

  public static final int outline = 2131296894;

  public static final int packed = 2131296895;

  public static final int page = 2131296896;

  public static final int pager_img = 2131296897;

  public static final int parallax = 2131296898;

  public static final int parent = 2131296899;

  /**
   * parent (2131296899), parentPanel (2131296900) and parent_matrix (2131296901) follow the
   * prefix, uppercase, underscore order.
   */
  public static final int parentPanel = 2131296900;

  public static final int parent_matrix = 2131296901;

  public static final int password_toggle = 2131296902;

  public static final int peekHeight = 2131296903;

  public static final int percent = 2131296904;

  /**
   * permission_message1 to permission_message3 take 2131296905 to 2131296907. permission_noti
   * follows at 2131296908 because 'm' is below 'n'.
   */
  public static final int permission_message1 = 2131296905;

  public static final int permission_message2 = 2131296906;

  public static final int permission_message3 = 2131296907;

  public static final int permission_noti = 2131296908;

  public static final int permission_storage = 2131296909;

  public static final int permission_tips = 2131296910;

  public static final int photo_capture = 2131296911;

  public static final int photo_item_bottom_duration = 2131296912;

  public static final int photo_item_normal_icon = 2131296913;

  public static final int photo_item_pressed_icon = 2131296914;

  public static final int photo_select_cancel = 2131296915;

  public static final int photoview = 2131296916;

  public static final int pin = 2131296917;

  /**
   * Precedes playerView (2131296919) because 'M' (77) is below 'V' (86), so this name holds
   * 2131296918.
   */
  public static final int playerMaskView = 2131296918;

  public static final int playerView = 2131296919;

  public static final int position = 2131296920;

  public static final int preview_control_layout = 2131296921;

  public static final int preview_mask_view = 2131296922;

  /**
   * preview_view_pager (2131296923) and preview_viewpager (2131296924) differ by one underscore
   * and one value. "preview_view_" sorts first because '_' (95) is below 'p' (112).
   */
  public static final int preview_view_pager = 2131296923;

  public static final int preview_viewpager = 2131296924;

  public static final int price_view_of_annual_layout = 2131296925;

  public static final int price_view_of_lifetime_layout = 2131296926;

  public static final int price_view_of_week_layout = 2131296927;

  public static final int privacy_clause_view = 2131296928;

  public static final int privacy_clause_view_dis = 2131296929;

  /**
   * progress_bar (2131296930) and progressbar (2131296934) are distinct ids. The three progress_
   * names between them also sort before progressbar, because '_' is below 'b'.
   */
  public static final int progress_bar = 2131296930;

  public static final int progress_circular = 2131296931;

  public static final int progress_horizontal = 2131296932;

  public static final int progress_precent_view = 2131296933;

  public static final int progressbar = 2131296934;

  public static final int pv_progress = 2131296935;

  public static final int radio = 2131296936;

  /**
   * recycler_view (2131296937) and recyclerview (2131296938) are adjacent but separate. Choosing
   * between them depends on the underscore alone.
   */
  public static final int recycler_view = 2131296937;

  public static final int recyclerview = 2131296938;

  public static final int repeat = 2131296939;

  public static final int restart = 2131296940;

  public static final int restore_purchase_view = 2131296941;

  public static final int restore_purchase_view_dis = 2131296942;

  public static final int retry_button_view = 2131296943;

  public static final int retry_loading_view = 2131296944;

  public static final int retry_network_view = 2131296945;

  public static final int reverse = 2131296946;

  public static final int rewarded_control_button = 2131296947;

  public static final int rewarded_control_view = 2131296948;

  public static final int rewarded_interstitial_control_button = 2131296949;

  public static final int rewarded_interstitial_control_view = 2131296950;

  public static final int right = 2131296951;

  public static final int right_icon = 2131296952;

  public static final int right_side = 2131296953;

  /**
   * First of the rl_ names at 2131296954, because the digit '1' (49) sorts below every letter.
   */
  public static final int rl_123_page = 2131296954;

  public static final int rl_btn_layout = 2131296955;

  public static final int rl_content = 2131296956;

  public static final int rl_extralayout = 2131296957;

  public static final int rl_follow_us = 2131296958;

  public static final int rl_hd = 2131296959;

  public static final int rl_layout_go_to_camera = 2131296960;

  /**
   * rl_line1 to rl_line5 take 2131296961 to 2131296965 with nothing between them, unlike the
   * interleaved line names.
   */
  public static final int rl_line1 = 2131296961;

  public static final int rl_line2 = 2131296962;

  public static final int rl_line3 = 2131296963;

  public static final int rl_line4 = 2131296964;

  public static final int rl_line5 = 2131296965;

  public static final int rl_multi_btn_layout = 2131296966;

  public static final int rl_music_top_layout = 2131296967;

  public static final int rl_my_feedback = 2131296968;

  public static final int rl_my_video = 2131296969;

  public static final int rl_next = 2131296970;

  public static final int rl_nullimage_alter = 2131296971;

  public static final int rl_percent = 2131296972;

  public static final int rl_previous = 2131296973;

  public static final int rl_rate_page = 2131296974;

  public static final int rl_scan = 2131296975;

  public static final int rl_select = 2131296976;

  public static final int rl_setting_watermark = 2131296977;

  public static final int rl_top = 2131296978;

  public static final int rl_top_layout_gallery = 2131296979;

  public static final int rl_top_panel = 2131296980;

  public static final int rl_use = 2131296981;

  public static final int root_clickable_view = 2131296982;

  public static final int root_layout = 2131296983;

  public static final int rounded = 2131296984;

  public static final int rv_bg_directory = 2131296985;

  public static final int rv_bottom = 2131296986;

  public static final int rv_list = 2131296987;

  public static final int rv_music_list = 2131296988;

  public static final int rv_photos = 2131296989;

  public static final int rv_wave = 2131296990;

  public static final int rv_wave_anim = 2131296991;

  public static final int rv_wave_anim_rl = 2131296992;

  public static final int save_banner_layout = 2131296993;

  public static final int save_non_transition_alpha = 2131296994;

  public static final int save_overlay_view = 2131296995;

  /**
   * Follows save_overlay_view because '_' (95) is below 'e' (101) at the fifth character. It
   * precedes saving_cancal_button because 'e' is below 'i' at the fourth, giving 2131296996 here
   * and 2131296997 next.
   */
  public static final int saveing_complete = 2131296996;

  public static final int saving_cancal_button = 2131296997;

  public static final int scale = 2131296998;

  public static final int screen = 2131296999;

  public static final int scroll = 2131297000;

  public static final int scrollIndicatorDown = 2131297001;

  public static final int scrollIndicatorUp = 2131297002;

  public static final int scrollView = 2131297003;

  public static final int scroll_img = 2131297004;

  public static final int scroll_text = 2131297005;

  public static final int scrollable = 2131297006;

  public static final int scrollview_templates = 2131297007;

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

  public static final int select_line = 2131297019;

  /**
   * select_phot_tip_1 to select_phot_tip_3 take 2131297020 to 2131297022. select_photo_rv_list
   * follows at 2131297023 because "select_phot_" has '_' where that name has 'o'.
   */
  public static final int select_phot_tip_1 = 2131297020;

  public static final int select_phot_tip_2 = 2131297021;

  public static final int select_phot_tip_3 = 2131297022;

  public static final int select_photo_rv_list = 2131297023;

  public static final int select_photo_sure = 2131297024;

  public static final int selected = 2131297025;

  public static final int server_data_loading_bar = 2131297026;

  public static final int server_data_loading_layout = 2131297027;

  public static final int server_data_loading_text = 2131297028;

  public static final int set_app_version = 2131297029;

  public static final int setting_back_btn = 2131297030;

  public static final int setting_back_view = 2131297031;

  public static final int setting_btn = 2131297032;

  public static final int setting_image_view = 2131297033;

  public static final int setting_item_head_root = 2131297034;

  public static final int setting_menu_recyclerview = 2131297035;

  public static final int setting_sb_md = 2131297036;

  public static final int setting_subscribe_recovery_view = 2131297037;

  public static final int setting_text_view = 2131297038;

  public static final int setting_tip_iv = 2131297039;

  public static final int setting_title_view = 2131297040;

  public static final int setting_web = 2131297041;

  public static final int shop_btn = 2131297042;

  public static final int shop_new_tag_view = 2131297043;

  public static final int shortcut = 2131297044;

  /**
   * showCustom, showHome and showTitle take 2131297045 to 2131297047, ordered by their capitals.
   * They follow shortcut because 'r' is below 'w'.
   */
  public static final int showCustom = 2131297045;

  public static final int showHome = 2131297046;

  public static final int showTitle = 2131297047;

  public static final int skipCollapsed = 2131297048;

  public static final int slide = 2131297049;

  public static final int slideView = 2131297050;

  public static final int small = 2131297051;

  public static final int smallLabel = 2131297052;

  public static final int snackbar_action = 2131297053;

  public static final int snackbar_text = 2131297054;

  public static final int snap = 2131297055;

  public static final int snapMargins = 2131297056;

  public static final int software = 2131297057;

  public static final int space_bar = 2131297058;

  public static final int spacer = 2131297059;

  public static final int splash_guide = 2131297060;

  public static final int split_action_bar = 2131297061;

  public static final int split_line_view = 2131297062;

  public static final int spread = 2131297063;

  public static final int spread_inside = 2131297064;

  public static final int src_atop = 2131297065;

  public static final int src_in = 2131297066;

  public static final int src_over = 2131297067;

  public static final int standard = 2131297068;

  public static final int start = 2131297069;

  public static final int start_music_title = 2131297070;

  /**
   * static_edit_container_11 (2131297071) precedes static_edit_container_169 (2131297072) for the
   * same reason as the fl_container_ pair: characters are compared, not numbers.
   */
  public static final int static_edit_container_11 = 2131297071;

  public static final int static_edit_container_169 = 2131297072;

  public static final int static_root_view_container = 2131297073;

  public static final int status_bar_latest_event_content = 2131297074;

  /**
   * Precedes still_templates_total_rv_fl (2131297076) because 'r' is below 't' after the shared
   * "still_templates_" start.
   */
  public static final int still_templates_recyclerview_list = 2131297075;

  public static final int still_templates_total_rv_fl = 2131297076;

  public static final int still_title_layout = 2131297077;

  public static final int stretch = 2131297078;

  public static final int sub_contxt_rl = 2131297079;

  public static final int sub_current_price = 2131297080;

  public static final int sub_discount_close = 2131297081;

  public static final int sub_discount_iv = 2131297082;

  public static final int sub_discount_try_btn = 2131297083;

  public static final int sub_title = 2131297084;

  public static final int sub_tv_renew = 2131297085;

  public static final int subcribe_titile_view = 2131297086;

  public static final int submenuarrow = 2131297087;

  /**
   * submit_area (2131297088) and sumbit (2131297098) are unrelated constants ten apart. The
   * subscribe_ names fill 2131297089 to 2131297097 between them, because "subm" sorts before
   * "subs" and "subs" before "sum".
   */
  public static final int submit_area = 2131297088;

  public static final int subscribe_confirm_layout = 2131297089;

  public static final int subscribe_dialog_layout = 2131297090;

  public static final int subscribe_finger_lottie_view = 2131297091;

  public static final int subscribe_introduce_layout = 2131297092;

  public static final int subscribe_keep_dialog_root_layout = 2131297093;

  public static final int subscribe_mask_bottom = 2131297094;

  public static final int subscribe_mask_top = 2131297095;

  public static final int subscribe_title = 2131297096;

  public static final int subscribe_view = 2131297097;

  public static final int sumbit = 2131297098;

  public static final int sure = 2131297099;

  public static final int switch_layout = 2131297100;

  public static final int t1_material_subscribe_content_layout = 2131297101;

  public static final int t1_normal_subscribe_content_layout = 2131297102;

  /**
   * Precedes tag_accessibility_actions (2131297104) because 'b' is below 'g' at the third
   * character.
   */
  public static final int tabMode = 2131297103;

  public static final int tag_accessibility_actions = 2131297104;

  public static final int tag_accessibility_clickable_spans = 2131297105;

  public static final int tag_accessibility_heading = 2131297106;

  public static final int tag_accessibility_pane_title = 2131297107;

  public static final int tag_ani = 2131297108;

  public static final int tag_mobility = 2131297109;

  public static final int tag_position = 2131297110;

  public static final int tag_screen_reader_focusable = 2131297111;

  public static final int tag_transition_group = 2131297112;

  public static final int tag_unhandled_key_event_manager = 2131297113;

  public static final int tag_unhandled_key_listeners = 2131297114;

  public static final int template_detail_back_btn = 2131297115;

  public static final int template_detail_dynamic_model_view = 2131297116;

  public static final int template_detail_image = 2131297117;

  public static final int template_detail_layout = 2131297118;

  public static final int template_detail_preview = 2131297119;

  public static final int template_detail_subscribe = 2131297120;

  public static final int template_detail_title_layout = 2131297121;

  public static final int template_dynamic_model_view = 2131297122;

  public static final int template_mv_model_view = 2131297123;

  public static final int template_mv_thumb_view = 2131297124;

  public static final int template_preview_dynamic_model_view = 2131297125;

  public static final int templates_title_layout = 2131297126;

  public static final int test_checkbox_android_button_tint = 2131297127;

  public static final int test_checkbox_app_button_tint = 2131297128;

  /**
   * Starts a family that runs text, text2, textEnd, textSpacerNoButtons, textSpacerNoTitle,
   * textStart, textWatcher, then the text_input_ names, at 2131297129 upward. A digit sorts first,
   * then capitals, then underscore, then lowercase letters.
   */
  public static final int text = 2131297129;

  public static final int text2 = 2131297130;

  public static final int textEnd = 2131297131;

  public static final int textSpacerNoButtons = 2131297132;

  public static final int textSpacerNoTitle = 2131297133;

  public static final int textStart = 2131297134;

  public static final int textWatcher = 2131297135;

  public static final int text_input_end_icon = 2131297136;

  public static final int text_input_start_icon = 2131297137;

  /**
   * Follows text_input_start_icon (2131297137) because '_' (95) is below 'i' (105) at the fifth
   * character.
   */
  public static final int textinput_counter = 2131297138;

  public static final int textinput_error = 2131297139;

  public static final int textinput_helper_text = 2131297140;

  public static final int textview = 2131297141;

  public static final int thumb = 2131297142;

  public static final int time = 2131297143;

  public static final int time_progressbar = 2131297144;

  public static final int timeline = 2131297145;

  /**
   * title (2131297146) is followed by titleDividerNoCustom (2131297147) and then title_image_view
   * (2131297148), because the capital 'D' (68) is below '_'.
   */
  public static final int title = 2131297146;

  public static final int titleDividerNoCustom = 2131297147;

  public static final int title_image_view = 2131297148;

  public static final int title_layout = 2131297149;

  public static final int title_layout_content = 2131297150;

  public static final int title_recyclerview = 2131297151;

  public static final int title_template = 2131297152;

  public static final int title_text_view = 2131297153;

  public static final int toolbar = 2131297154;

  /**
   * Lowercase top holds 2131297155, unrelated to uppercase TOP at 2131296271.
   */
  public static final int top = 2131297155;

  public static final int topPanel = 2131297156;

  public static final int top_back = 2131297157;

  /**
   * The digits in this name only affect its sort position. Nothing in the class ties them to the
   * value 2131297158.
   */
  public static final int top_banner_50 = 2131297158;

  public static final int top_bar_layout = 2131297159;

  public static final int top_delete = 2131297160;

  public static final int top_layout = 2131297161;

  public static final int top_line = 2131297162;

  public static final int top_other_bucket = 2131297163;

  public static final int top_set_rl = 2131297164;

  public static final int top_title = 2131297165;

  public static final int top_viewpager = 2131297166;

  public static final int top_viewpager_rl = 2131297167;

  public static final int total_music_title = 2131297168;

  public static final int touch_outside = 2131297169;

  public static final int transition_current_scene = 2131297170;

  public static final int transition_layout_save = 2131297171;

  public static final int transition_position = 2131297172;

  public static final int transition_scene_layoutid_cache = 2131297173;

  public static final int transition_transform = 2131297174;

  public static final int trial_clause_view = 2131297175;

  public static final int trial_clause_view_dis = 2131297176;

  public static final int tv_adjust = 2131297177;

  public static final int tv_audio_name = 2131297178;

  public static final int tv_audio_time = 2131297179;

  public static final int tv_bottom = 2131297180;

  public static final int tv_bottom_dis = 2131297181;

  public static final int tv_click_ad = 2131297182;

  /**
   * tv_des_1 to tv_des_3 take 2131297183 to 2131297185, and tv_desc follows at 2131297186, because
   * "tv_des_" sorts before "tv_desc" ('_' 95 is below 'c' 99).
   */
  public static final int tv_des_1 = 2131297183;

  public static final int tv_des_2 = 2131297184;

  public static final int tv_des_3 = 2131297185;

  public static final int tv_desc = 2131297186;

  public static final int tv_dialog_content = 2131297187;

  public static final int tv_dialog_no = 2131297188;

  public static final int tv_dialog_title = 2131297189;

  public static final int tv_dialog_yes = 2131297190;

  public static final int tv_duration = 2131297191;

  public static final int tv_editor = 2131297192;

  public static final int tv_error_msg = 2131297193;

  public static final int tv_foldername = 2131297194;

  public static final int tv_gallery = 2131297195;

  public static final int tv_group_name = 2131297196;

  public static final int tv_hd = 2131297197;

  public static final int tv_image = 2131297198;

  public static final int tv_image_position = 2131297199;

  public static final int tv_item_head = 2131297200;

  public static final int tv_library = 2131297201;

  public static final int tv_loading_progress = 2131297202;

  public static final int tv_material_price_normal = 2131297203;

  public static final int tv_material_price_t_one = 2131297204;

  public static final int tv_message = 2131297205;

  public static final int tv_multi_add_yes = 2131297206;

  public static final int tv_mv_name = 2131297207;

  public static final int tv_name = 2131297208;

  public static final int tv_none = 2131297209;

  public static final int tv_ok = 2131297210;

  public static final int tv_one = 2131297211;

  public static final int tv_page2_cancel = 2131297212;

  public static final int tv_page2_submit = 2131297213;

  public static final int tv_photonum = 2131297214;

  /**
   * Comes before tv_rate_5_star (2131297216) because '1' is below '5' at the first differing
   * character.
   */
  public static final int tv_rate_1_4_star = 2131297215;

  public static final int tv_rate_5_star = 2131297216;

  public static final int tv_recommended = 2131297217;

  public static final int tv_renew = 2131297218;

  public static final int tv_retry = 2131297219;

  public static final int tv_safe_info = 2131297220;

  public static final int tv_scan_tip = 2131297221;

  public static final int tv_scanning = 2131297222;

  public static final int tv_select_num = 2131297223;

  public static final int tv_start_time = 2131297224;

  /**
   * tv_sub_title1 to tv_sub_title4 take 2131297225 to 2131297228 in a row, so their values step by
   * one in suffix order.
   */
  public static final int tv_sub_title1 = 2131297225;

  public static final int tv_sub_title2 = 2131297226;

  public static final int tv_sub_title3 = 2131297227;

  public static final int tv_sub_title4 = 2131297228;

  public static final int tv_subscribe_annual = 2131297229;

  public static final int tv_subscribe_annual_title = 2131297230;

  public static final int tv_subscribe_confirm = 2131297231;

  public static final int tv_title = 2131297232;

  public static final int tv_update_desc = 2131297233;

  public static final int tv_use = 2131297234;

  public static final int tv_version_compare = 2131297235;

  public static final int tv_video = 2131297236;

  public static final int tv_watermark = 2131297237;

  public static final int tv_week_year = 2131297238;

  public static final int tv_year_tips = 2131297239;

  public static final int two_btn_left = 2131297240;

  public static final int two_btn_right = 2131297241;

  public static final int type = 2131297242;

  public static final int type_my_story = 2131297243;

  public static final int type_template = 2131297244;

  public static final int type_text_view = 2131297245;

  public static final int unchecked = 2131297246;

  public static final int uniform = 2131297247;

  public static final int unknown = 2131297248;

  public static final int unlabeled = 2131297249;

  public static final int unlock_dialog_stub = 2131297250;

  public static final int unlock_root_layout = 2131297251;

  public static final int unsubscribe_sub_title = 2131297252;

  public static final int unsubscribe_title = 2131297253;

  public static final int up = 2131297254;

  /**
   * Precedes user_rating_stars (2131297256) because 'L' (76) is below 'r' (114) after the shared
   * "use".
   */
  public static final int useLogo = 2131297255;

  public static final int user_rating_stars = 2131297256;

  /**
   * v_head_line, v_item_head_line and v_splite_line take 2131297257 to 2131297259 ahead of
   * vertical (2131297260), because '_' (95) is below 'e' (101).
   */
  public static final int v_head_line = 2131297257;

  public static final int v_item_head_line = 2131297258;

  public static final int v_splite_line = 2131297259;

  public static final int vertical = 2131297260;

  public static final int video = 2131297261;

  public static final int video_capture = 2131297262;

  public static final int video_frame_line = 2131297263;

  public static final int video_layout = 2131297264;

  public static final int video_loading_view = 2131297265;

  public static final int video_rl = 2131297266;

  /**
   * Follows the six video and video_ names (2131297261 to 2131297266), because '_' is below 'v',
   * so this name holds 2131297267.
   */
  public static final int videoview = 2131297267;

  public static final int view = 2131297268;

  public static final int view_cover = 2131297269;

  public static final int view_line = 2131297270;

  public static final int view_margin_one = 2131297271;

  public static final int view_mask = 2131297272;

  public static final int view_music_adjust = 2131297273;

  public static final int view_offset_helper = 2131297274;

  public static final int view_pager_guide = 2131297275;

  public static final int view_scaled_tag = 2131297276;

  public static final int view_topline = 2131297277;

  public static final int viewpage_li = 2131297278;

  /**
   * Follows viewpage_li (2131297278) because "viewpage_" has '_' where this name has 'r'.
   */
  public static final int viewpager = 2131297279;

  public static final int visible = 2131297280;

  public static final int visible_removing_fragment_view_tag = 2131297281;

  public static final int vp_browser = 2131297282;

  public static final int vv_ad = 2131297283;

  public static final int vv_guide = 2131297284;

  public static final int vv_guide_image = 2131297285;

  public static final int vv_show = 2131297286;

  public static final int watermark_switch = 2131297287;

  public static final int web_txt = 2131297288;

  public static final int week_icon = 2131297289;

  public static final int wide = 2131297290;

  public static final int withText = 2131297291;

  /**
   * wrap (2131297292) precedes wrap_content (2131297293) because it is that name's prefix.
   */
  public static final int wrap = 2131297292;

  public static final int wrap_content = 2131297293;

  public static final int yun_circle_progress_bar = 2131297294;

  public static final int yun_download_icon = 2131297295;

  /**
   * Highest value at 2131297296, position 1040, so the class holds 1041 constants. That is
   * 16186351 below the int maximum of 2147483647, so every value is a positive int, and none
   * equals 0 or -1. Code that stores the bare number instead of the field name depends on this
   * exact position in the sorted list.
   */
  public static final int yun_use_icon = 2131297296;
}
