package com.bytedance.awemeopen.apps.framework;

public final class R {
  private R() {
  }

  public static final class anim {
    public static final int aos_collection_notice_exit_anim = 2130968599;
    public static final int aos_collection_notice_exit_interpolator = 2130968600;
    public static final int aos_collection_notice_fade_in_anim = 2130968601;
    public static final int aos_collection_notice_fade_in_interpolator = 2130968602;

    private anim() {
    }
  }

  public static final class animator {
    public static final int aos_profile_ic_back_anim = 2130837505;
    public static final int aos_profile_ic_back_anim_reverse = 2130837506;
    public static final int aos_profile_ic_back_bg_anim = 2130837507;
    public static final int aos_profile_ic_back_bg_anim_reverse = 2130837508;

    private animator() {
    }
  }

  public static final class attr {
    public static final int defaultButtonStyle = 2130772355;
    public static final int defaultButtonText = 2130772356;
    public static final int defaultDescText = 2130772357;
    public static final int defaultExtraText = 2130772358;
    public static final int defaultImagePlaceHolder = 2130772359;
    public static final int defaultTitleText = 2130772362;
    public static final int fontType = 2130772460;
    public static final int forceExcludeFontPadding = 2130772463;
    public static final int forceIncludeFontPadding = 2130772464;
    public static final int frMode = 2130772466;
    public static final int radius = 2130772719;
    public static final int radiusBottomLeft = 2130772720;
    public static final int radiusBottomRight = 2130772721;
    public static final int radiusTopLeft = 2130772722;
    public static final int radiusTopRight = 2130772723;
    public static final int speed = 2130772813;
    public static final int style_edge_position = 2130772891;
    public static final int style_edge_width = 2130772892;
    public static final int tabs_marginTop = 2130772930;
    public static final int thumb_color = 2130772972;
    public static final int thumb_radius = 2130772973;
    public static final int track_corner = 2130773007;
    public static final int track_height = 2130773008;
    public static final int track_turn_off_color = 2130773009;
    public static final int track_turn_on_color = 2130773010;
    public static final int track_width = 2130773011;
    public static final int txt_color = 2130773013;
    public static final int txt_shadow = 2130773014;
    public static final int txt_size = 2130773015;
    public static final int whRatio = 2130773037;

    private attr() {
    }
  }

  public static final class color {
    public static final int aos_annie_loading_color1 = 2131755160;
    public static final int aos_annie_loading_color2 = 2131755161;
    public static final int aos_bg_card3 = 2131755162;
    public static final int aos_bg_container = 2131755163;
    public static final int aos_bg_input_reverse = 2131755164;
    public static final int aos_bg_placeholder_default = 2131755165;
    public static final int aos_bg_primary = 2131755166;
    public static final int aos_bg_reverse = 2131755167;
    public static final int aos_bg_secondary3 = 2131755168;
    public static final int aos_bg_tertiary = 2131755169;
    public static final int aos_bg_tertiary2 = 2131755170;
    public static final int aos_color_eba825_90 = 2131755171;
    public static final int aos_const_bg_container2 = 2131755172;
    public static final int aos_const_bg_container4 = 2131755173;
    public static final int aos_const_bg_container5 = 2131755174;
    public static final int aos_const_bg_inverse = 2131755175;
    public static final int aos_const_bg_panel_reverse = 2131755176;
    public static final int aos_const_line_inverse = 2131755177;
    public static final int aos_const_text_inverse = 2131755178;
    public static final int aos_const_text_inverse2 = 2131755179;
    public static final int aos_const_text_inverse4 = 2131755180;
    public static final int aos_const_text_inverse5 = 2131755181;
    public static final int aos_dark_red = 2131755182;
    public static final int aos_line_primary = 2131755183;
    public static final int aos_line_primary2 = 2131755184;
    public static final int aos_line_secondary2 = 2131755185;
    public static final int aos_link3 = 2131755186;
    public static final int aos_list_empty_text_color = 2131755187;
    public static final int aos_main_level_1 = 2131755188;
    public static final int aos_mix_list_collected_bg = 2131755189;
    public static final int aos_mix_list_item_selected_bg = 2131755190;
    public static final int aos_mix_list_uncollect_bg = 2131755191;
    public static final int aos_negative = 2131755192;
    public static final int aos_primary = 2131755193;
    public static final int aos_primary2 = 2131755194;
    public static final int aos_profile_avatar_border_color = 2131755195;
    public static final int aos_profile_cancel_follow_border_color = 2131755196;
    public static final int aos_profile_header_panel_color = 2131755197;
    public static final int aos_profile_tab_text_color_selector = 2131755198;
    public static final int aos_retry_btn_stroke = 2131755199;
    public static final int aos_reverse_t_tertiary = 2131755200;
    public static final int aos_s1 = 2131755201;
    public static final int aos_s11 = 2131755202;
    public static final int aos_s12 = 2131755203;
    public static final int aos_s1_06 = 2131755204;
    public static final int aos_s1_30 = 2131755205;
    public static final int aos_sd_quaternary = 2131755206;
    public static final int aos_sd_tertiary = 2131755207;
    public static final int aos_shopping_card_bg_color = 2131755208;
    public static final int aos_shopping_card_text_color = 2131755209;
    public static final int aos_text_primary = 2131755210;
    public static final int aos_text_quaternary = 2131755211;
    public static final int aos_text_reverse = 2131755212;
    public static final int aos_text_reverse2 = 2131755213;
    public static final int aos_text_reverse3 = 2131755214;
    public static final int aos_text_tertiary = 2131755215;
    public static final int aos_transparent = 2131755216;
    public static final int aos_uikit_black_mode_icon_color = 2131755217;
    public static final int aos_uikit_const_ic_inverse3 = 2131755218;
    public static final int aos_uikit_const_l_secondary = 2131755219;
    public static final int aos_uikit_const_line_primary = 2131755220;
    public static final int aos_uikit_const_primary = 2131755221;
    public static final int aos_uikit_const_t_inverse = 2131755222;
    public static final int aos_uikit_reverse_t_primary_dark = 2131755223;
    public static final int aos_uikit_reverse_t_primary_light = 2131755224;
    public static final int aos_uikit_t_inverse_dark = 2131755225;
    public static final int aos_uikit_t_inverse_light = 2131755226;
    public static final int aos_uikit_t_primary_dark = 2131755227;
    public static final int aos_uikit_t_primary_light = 2131755228;
    public static final int aos_uikit_t_secondary_dark = 2131755229;
    public static final int aos_uikit_t_secondary_light = 2131755230;
    public static final int aos_uikit_white_mode_icon_color = 2131755231;
    public static final int aos_video_bg = 2131755232;
    public static final int aos_white = 2131755233;
    public static final int colorPrimaryStatusBar = 2131755325;

    private color() {
    }
  }

  public static final class dimen {
    public static final int aos_annie_loading_side = 2131099734;
    public static final int aos_comment_avatar_size = 2131099735;
    public static final int aos_comment_decoration_left_margin = 2131099736;
    public static final int aos_comment_decoration_right_margin = 2131099737;
    public static final int aos_common_feed_music_title_block_width = 2131099738;
    public static final int aos_default_button_height = 2131099739;
    public static final int aos_default_button_margin_with_extra = 2131099740;
    public static final int aos_default_button_width = 2131099741;
    public static final int aos_default_desc_margin = 2131099742;
    public static final int aos_default_extra_margin = 2131099743;
    public static final int aos_default_image_height = 2131099744;
    public static final int aos_default_image_width = 2131099745;
    public static final int aos_default_list_loadmore_height = 2131099746;
    public static final int aos_default_min_height = 2131099747;
    public static final int aos_default_min_margin = 2131099748;
    public static final int aos_default_title_margin = 2131099749;
    public static final int aos_empty_page_padding = 2131099750;
    public static final int aos_feed_bar_duration_2_bar_distance = 2131099751;
    public static final int aos_feed_bar_thumb_2_bar_distance = 2131099752;
    public static final int aos_feed_desc_text_size = 2131099753;
    public static final int aos_mix_activity_bottom_bar_height = 2131099754;
    public static final int aos_profile_header_height = 2131099755;
    public static final int aos_uikit_default_title_bar_height = 2131099756;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int aos_activity_feed_mix_bar_arrow_up = 2131165289;
    public static final int aos_activity_feed_mix_bar_bg = 2131165290;
    public static final int aos_aweme_comment_icon_comment_close = 2131165291;
    public static final int aos_aweme_comment_img_comment_gif_emoji_retry = 2131165292;
    public static final int aos_aweme_list_item_like = 2131165293;
    public static final int aos_bar = 2131165294;
    public static final int aos_bg_profile_avatar = 2131165295;
    public static final int aos_bg_profile_tag_item = 2131165296;
    public static final int aos_bg_retry_button = 2131165297;
    public static final int aos_bg_shopping_card = 2131165298;
    public static final int aos_business_ic_home_biglike = 2131165299;
    public static final int aos_collect_ic_snackbar = 2131165300;
    public static final int aos_collection_bg_snack_bar_skin = 2131165301;
    public static final int aos_comment_tag_style_follow_new = 2131165302;
    public static final int aos_common_feed_bg_feed_button = 2131165303;
    public static final int aos_common_feed_bg_music_click_guide_view = 2131165304;
    public static final int aos_common_feed_bg_video_thumb = 2131165305;
    public static final int aos_common_feed_bottom_seek_bar_dot = 2131165306;
    public static final int aos_common_feed_bottom_seek_bar_grey_dot = 2131165307;
    public static final int aos_common_feed_follow_complete = 2131165308;
    public static final int aos_common_feed_ic_avatar_follow = 2131165309;
    public static final int aos_common_feed_ic_home_dangerous = 2131165310;
    public static final int aos_common_feed_ic_video_loading_background = 2131165311;
    public static final int aos_common_feed_ic_video_loading_background_with_icon = 2131165312;
    public static final int aos_common_feed_image_load_fail = 2131165313;
    public static final int aos_common_feed_music_cover_top_view = 2131165314;
    public static final int aos_common_feed_seek_bar_duration_slash = 2131165315;
    public static final int aos_common_feed_seek_bar_middle_circle_big = 2131165316;
    public static final int aos_common_feed_seek_bar_middle_circle_small = 2131165317;
    public static final int aos_common_feed_seek_bar_middle_circle_transparent = 2131165318;
    public static final int aos_common_feed_video_seek_bar_experiment_style = 2131165319;
    public static final int aos_common_feed_video_seek_bar_layer_stable_progress = 2131165320;
    public static final int aos_common_feed_video_seek_bar_thumb_experiment_style = 2131165321;
    public static final int aos_dark_theme_bg_retry_button = 2131165322;
    public static final int aos_dialog_btn_close = 2131165323;
    public static final int aos_dialog_round_shape = 2131165324;
    public static final int aos_douyin_top_water_mark = 2131165325;
    public static final int aos_familiar_gallery_bg_bottom = 2131165326;
    public static final int aos_familiar_gallery_ic_count_slash = 2131165327;
    public static final int aos_familiar_ic_slides_thumbnail_placeholder = 2131165328;
    public static final int aos_familiar_progress_bar_mask = 2131165329;
    public static final int aos_familiar_slides_photo_feed_ic = 2131165330;
    public static final int aos_familiar_slides_tag_bg = 2131165331;
    public static final int aos_feed_bottom_linear_gradient = 2131165332;
    public static final int aos_feed_bottom_panel_item_bottom_round_shape = 2131165333;
    public static final int aos_feed_bottom_panel_item_round_shape = 2131165334;
    public static final int aos_feed_bottom_panel_item_top_round_shape = 2131165335;
    public static final int aos_feed_bottom_panel_report_dislike_shape = 2131165336;
    public static final int aos_feed_bottom_panel_shape = 2131165337;
    public static final int aos_feed_collect_icon = 2131165338;
    public static final int aos_feed_ic_avatar_live = 2131165339;
    public static final int aos_feed_item_icon_digg = 2131165340;
    public static final int aos_feed_item_icon_digg_after = 2131165341;
    public static final int aos_feed_item_icon_digg_before = 2131165342;
    public static final int aos_feed_mix_bar_bg = 2131165343;
    public static final int aos_feed_profile_header_panel_shape = 2131165344;
    public static final int aos_feed_share_icon = 2131165345;
    public static final int aos_feed_top_linear_gradient = 2131165346;
    public static final int aos_ic_comment_digg = 2131165347;
    public static final int aos_ic_comment_like_after = 2131165348;
    public static final int aos_ic_comment_like_before = 2131165349;
    public static final int aos_ic_douyin = 2131165350;
    public static final int aos_ic_douyin_tag = 2131165351;
    public static final int aos_ic_img_signin_defaultavatar = 2131165352;
    public static final int aos_ic_loading_30_white_small = 2131165353;
    public static final int aos_ic_mix_bar_arrow = 2131165354;
    public static final int aos_ic_mix_bar_icon = 2131165355;
    public static final int aos_ic_mix_collect_remind_right = 2131165356;
    public static final int aos_ic_mix_list_collect = 2131165357;
    public static final int aos_ic_mix_list_dialog_collect_triangle = 2131165358;
    public static final int aos_ic_mix_list_uncollect = 2131165359;
    public static final int aos_ic_s_s_arrowdown_outlined_12 = 2131165360;
    public static final int aos_ic_s_s_arrowforward_outlined_16 = 2131165361;
    public static final int aos_ic_s_s_exclamationtriangle_outlined_20 = 2131165362;
    public static final int aos_ic_s_s_heartbreak_outlined_20 = 2131165363;
    public static final int aos_ic_s_s_plus_outlined_16 = 2131165364;
    public static final int aos_ic_s_s_vertrianglesquareonsquare_outlined_20 = 2131165365;
    public static final int aos_ic_snackbar_success_bl_social_familiar = 2131165366;
    public static final int aos_ic_video_loading_center_new = 2131165367;
    public static final int aos_icon_back = 2131165368;
    public static final int aos_icon_feed_back = 2131165369;
    public static final int aos_icon_home_like = 2131165370;
    public static final int aos_icon_net_error = 2131165371;
    public static final int aos_im_sgame_chat_room_dialog_man = 2131165514;
    public static final int aos_im_sgame_chat_room_dialog_woman = 2131165515;
    public static final int aos_img_blacklock_big = 2131165516;
    public static final int aos_legacy_ic_home_comment = 2131165517;
    public static final int aos_legacy_ic_home_musicnote1 = 2131165518;
    public static final int aos_legacy_ic_home_musicnote2 = 2131165519;
    public static final int aos_legacy_ic_img_defaultmusic = 2131165520;
    public static final int aos_legacy_ic_play_pause = 2131165521;
    public static final int aos_legacy_ic_video_loading_logo = 2131165522;
    public static final int aos_legacy_ic_video_loading_new = 2131165523;
    public static final int aos_legacy_transparent = 2131165524;
    public static final int aos_light_theme_bg_retry_button = 2131165525;
    public static final int aos_middle_video_card_close_icon = 2131165526;
    public static final int aos_middle_video_card_play_icon = 2131165527;
    public static final int aos_mix_list_collect_bar = 2131165528;
    public static final int aos_mix_list_dialog_bg = 2131165529;
    public static final int aos_mix_list_dialog_close = 2131165530;
    public static final int aos_mix_list_dialog_collect_remind_gb = 2131165531;
    public static final int aos_profile_bg_gray_full_rectangular = 2131165532;
    public static final int aos_profile_bg_gray_full_rectangular_with_padding = 2131165533;
    public static final int aos_profile_bg_red_full_rectangular = 2131165534;
    public static final int aos_profile_bg_red_full_rectangular_with_padding = 2131165535;
    public static final int aos_profile_ic_account_info_block = 2131165536;
    public static final int aos_profile_ic_account_info_private = 2131165537;
    public static final int aos_profile_ic_back = 2131165538;
    public static final int aos_profile_ic_back_bg = 2131165539;
    public static final int aos_profile_ic_back_reverse = 2131165540;
    public static final int aos_profile_ic_banned_info_page = 2131165541;
    public static final int aos_profile_ic_content_empty = 2131165542;
    public static final int aos_profile_ic_signature_edit = 2131165543;
    public static final int aos_profile_ic_tab_locked = 2131165544;
    public static final int aos_shopping_card_icon = 2131165545;
    public static final int aos_shopping_card_vertical_div = 2131165546;
    public static final int aos_uikit_bg_default_button_border_dark = 2131165548;
    public static final int aos_uikit_bg_default_button_border_force_dark = 2131165549;
    public static final int aos_uikit_bg_default_button_border_light = 2131165550;
    public static final int aos_uikit_bg_default_button_solid_dark = 2131165551;
    public static final int aos_uikit_bg_default_button_solid_light = 2131165552;
    public static final int aos_uikit_bg_interactive_pop_view = 2131165553;
    public static final int aos_uikit_bg_new_toast_bg_douyin = 2131165554;
    public static final int aos_uikit_shape_bg_default_button_border_dark = 2131165555;
    public static final int aos_uikit_shape_bg_default_button_border_force_dark = 2131165556;
    public static final int aos_uikit_shape_bg_default_button_border_light = 2131165557;
    public static final int aos_uikit_shape_bg_default_button_solid_dark = 2131165558;
    public static final int aos_uikit_shape_bg_default_button_solid_light = 2131165559;
    public static final int aos_user_profile_bg_light = 2131165560;
    public static final int aos_work_item_bottom_linear_gradient = 2131165561;
    public static final int comment_tag_style_author = 2131165825;
    public static final int profile_bg_locate_aweme_btn = 2131166357;
    public static final int profile_ic_double_arrow_up = 2131166360;
    public static final int profile_ic_loading = 2131166361;
    public static final int profile_ic_play = 2131166362;

    private drawable() {
    }
  }

  public static final class id {
    public static final int autoPlay_ll = 2131362012;
    public static final int autoplay_line = 2131362019;
    public static final int autoplay_switch = 2131362020;
    public static final int avatar = 2131362021;
    public static final int back_btn = 2131362032;
    public static final int bold = 2131362134;
    public static final int boldItalic = 2131362135;
    public static final int border = 2131362142;
    public static final int close_comment = 2131362383;
    public static final int collect_bar = 2131362392;
    public static final int collect_container = 2131362394;
    public static final int collect_count = 2131362395;
    public static final int collect_image = 2131362396;
    public static final int collect_remind = 2131362397;
    public static final int collect_view_layout = 2131362399;
    public static final int comment_container = 2131362615;
    public static final int comment_count_container = 2131362620;
    public static final int comment_image = 2131362626;
    public static final int comment_init_loading_double_ball = 2131362627;
    public static final int comment_list_view = 2131362631;
    public static final int comment_loading_layout = 2131362632;
    public static final int comment_view_layout = 2131362651;
    public static final int common_feed_core_holder_id = 2131362669;
    public static final int container = 2131362685;
    public static final int container_toggle = 2131362688;
    public static final int content = 2131362689;
    public static final int content_info = 2131362695;
    public static final int coordinator = 2131362724;
    public static final int count_tv = 2131362725;
    public static final int current_seek_video_time = 2131362737;
    public static final int desc = 2131362777;
    public static final int desc_container_fl = 2131362778;
    public static final int description = 2131362780;
    public static final int description_ll = 2131362782;
    public static final int design_bottom_sheet = 2131362783;
    public static final int diag_count = 2131362810;
    public static final int digg = 2131362816;
    public static final int digg_container = 2131362817;
    public static final int digg_count = 2131362818;
    public static final int digg_view_layout = 2131362819;
    public static final int divider = 2131362836;
    public static final int divider_1 = 2131362839;
    public static final int divider_2 = 2131362840;
    public static final int double_loading_view = 2131362848;
    public static final int douyin_number_tv = 2131362852;
    public static final int douyin_user_avatar = 2131362854;
    public static final int drag_layout = 2131362869;
    public static final int feed_back_btn = 2131362976;
    public static final int feed_content_load_more = 2131363005;
    public static final int feed_content_recycler_view = 2131363006;
    public static final int feed_content_refresh = 2131363007;
    public static final int feed_content_viewpager = 2131363009;
    public static final int feed_page = 2131363042;
    public static final int feed_pager_adapter_tag_holder = 2131363043;
    public static final int feed_pager_adapter_tag_type = 2131363044;
    public static final int feed_viewpage = 2131363061;
    public static final int fixed_height = 2131363093;
    public static final int fixed_width = 2131363094;
    public static final int fl_content = 2131363096;
    public static final int fl_loading_view = 2131363100;
    public static final int follower_count = 2131363124;
    public static final int follower_layout = 2131363125;
    public static final int following_count = 2131363126;
    public static final int following_count_tag_text = 2131363127;
    public static final int following_layout = 2131363128;
    public static final int forbid_view_stub = 2131363141;
    public static final int fullvideo_play_foreground = 2131363153;
    public static final int fullvideo_videoview = 2131363154;
    public static final int gallery_bottom = 2131363156;
    public static final int gallery_item_holder_view = 2131363158;
    public static final int gallery_item_view = 2131363159;
    public static final int gallery_recycle_view = 2131363160;
    public static final int gif_emoji = 2131363240;
    public static final int gif_emoji_view_stub = 2131363241;
    public static final int header_image = 2131363271;
    public static final int icon_autoPlay = 2131363325;
    public static final int icon_dislike = 2131363329;
    public static final int icon_report = 2131363333;
    public static final int image = 2131363349;
    public static final int image_info = 2131363356;
    public static final int image_iv = 2131363358;
    public static final int image_load_fail = 2131363360;
    public static final int image_view_stub = 2131363367;
    public static final int img_reply_comment_collapse = 2131363371;
    public static final int img_reply_comment_expand = 2131363372;
    public static final int init_bg_img = 2131363402;
    public static final int init_loading_double_ball = 2131363403;
    public static final int init_loading_fl = 2131363404;
    public static final int italic = 2131363424;
    public static final int item_container = 2131363432;
    public static final int item_digg_layout = 2131363443;
    public static final int item_feeditem_videoview = 2131363445;
    public static final int item_gesture_fl = 2131363461;
    public static final int iv_close = 2131363512;
    public static final int iv_digg = 2131363521;
    public static final int iv_empty = 2131363526;
    public static final int iv_icon = 2131363564;
    public static final int iv_left = 2131363570;
    public static final int iv_right = 2131363620;
    public static final int just_play_iv = 2131363648;
    public static final int layout_digg = 2131363663;
    public static final int layout_parent = 2131363668;
    public static final int layout_reply_comment_button = 2131363670;
    public static final int layout_reply_comment_loading = 2131363671;
    public static final int left_space = 2131363680;
    public static final int light = 2131363684;
    public static final int lightItalic = 2131363685;
    public static final int ll_contentview = 2131363719;
    public static final int loading_double_ball = 2131363746;
    public static final int loading_view = 2131363754;
    public static final int medium = 2131363815;
    public static final int mediumItalic = 2131363816;
    public static final int mix_bar = 2131363862;
    public static final int mix_bottom_bar = 2131363863;
    public static final int mix_list_collect_icon = 2131363864;
    public static final int mix_list_collect_text = 2131363865;
    public static final int mix_name = 2131363866;
    public static final int mix_name_center_point = 2131363867;
    public static final int mix_updated_episode = 2131363868;
    public static final int music_cover = 2131363882;
    public static final int music_cover_container = 2131363883;
    public static final int music_cover_top_view = 2131363884;
    public static final int not_interesting_line = 2131363996;
    public static final int not_interesting_ll = 2131363997;
    public static final int notes_layout = 2131364011;
    public static final int number_tv = 2131364028;
    public static final int origin_music_cover = 2131364052;
    public static final int pause_btn = 2131364076;
    public static final int photo_tag = 2131364099;
    public static final int photos_viewpager = 2131364101;
    public static final int pop_view_content = 2131364124;
    public static final int preivew_image = 2131364165;
    public static final int preivew_mask = 2131364166;
    public static final int profile_bottom_content_rl = 2131364177;
    public static final int profile_bottom_status_view = 2131364178;
    public static final int profile_btn_follow_add_iv = 2131364179;
    public static final int profile_btn_follow_ll = 2131364180;
    public static final int profile_btn_follow_tv = 2131364181;
    public static final int profile_dmttextview2 = 2131364182;
    public static final int profile_dmttextview4 = 2131364183;
    public static final int profile_feed_cover = 2131364184;
    public static final int profile_layout = 2131364185;
    public static final int profile_title_bar_layout = 2131364186;
    public static final int profile_user_bg = 2131364187;
    public static final int profile_user_relation_layout_beside_avatar = 2131364188;
    public static final int progressBarLayout = 2131364190;
    public static final int progress_bar = 2131364191;
    public static final int progress_bar_edge_view = 2131364192;
    public static final int progress_bar_mask = 2131364193;
    public static final int recently_see_btn = 2131364617;
    public static final int recently_see_img = 2131364618;
    public static final int recently_see_layout = 2131364619;
    public static final int recently_see_text = 2131364620;
    public static final int recycler_view = 2131364647;
    public static final int regular = 2131364660;
    public static final int report_ll = 2131364684;
    public static final int retry_btn = 2131364693;
    public static final int right_space = 2131364708;
    public static final int rl_rootview = 2131364752;
    public static final int root_layout = 2131364770;
    public static final int root_view = 2131364772;
    public static final int scroll_layout = 2131364814;
    public static final int seek_bar_time_diagonal = 2131364870;
    public static final int share_container = 2131364921;
    public static final int share_image = 2131364923;
    public static final int share_text = 2131364928;
    public static final int slides_icon = 2131364974;
    public static final int slides_photo_preview_id = 2131364975;
    public static final int slides_tag = 2131364976;
    public static final int slides_tag_index = 2131364977;
    public static final int solid = 2131364992;
    public static final int status_view = 2131365053;
    public static final int style = 2131365076;
    public static final int supportSeekBarFL = 2131365087;
    public static final int tag_main_layout = 2131365119;
    public static final int time = 2131365175;
    public static final int title = 2131365195;
    public static final int title_bar_content_fl = 2131365201;
    public static final int title_bar_layout = 2131365202;
    public static final int title_color_ctrl = 2131365203;
    public static final int title_info = 2131365205;
    public static final int top_bar = 2131365221;
    public static final int top_space = 2131365229;
    public static final int total_video_time = 2131365234;
    public static final int touch_outside = 2131365236;
    public static final int tv_cancel = 2131365291;
    public static final int tv_close_ad = 2131365304;
    public static final int tv_confirm = 2131365318;
    public static final int tv_content = 2131365321;
    public static final int tv_desc = 2131365331;
    public static final int tv_digg_count = 2131365348;
    public static final int tv_left = 2131365423;
    public static final int tv_nickname = 2131365450;
    public static final int tv_pull_and_refresh = 2131365504;
    public static final int tv_reply_comment_title = 2131365529;
    public static final int tv_right = 2131365535;
    public static final int tv_text = 2131365559;
    public static final int tv_title = 2131365567;
    public static final int tv_toggle = 2131365573;
    public static final int user_desc_tv = 2131365676;
    public static final int user_info_cl = 2131365707;
    public static final int user_name_tv = 2131365733;
    public static final int user_profile_tab_layout = 2131365737;
    public static final int user_tags_ll = 2131365749;
    public static final int user_tags_sl = 2131365750;
    public static final int user_works_viewpage = 2131365764;
    public static final int video_seek_bar = 2131365819;
    public static final int video_seek_duration = 2131365820;
    public static final int video_thumb = 2131365826;
    public static final int view_stubs = 2131365889;
    public static final int weak_net_info_test = 2131365909;
    public static final int webview_fl = 2131365916;
    public static final int work_digg_count_tv = 2131365927;
    public static final int aos_common_feed_desc_expand = 2131361937;
    public static final int aos_feed_bottom_bar = 2131361938;
    public static final int aos_layout_tab_indicator = 2131361939;
    public static final int aos_tab_custom_layout_id_tag = 2131361940;
    public static final int aos_tab_item_img = 2131361941;
    public static final int aos_tab_item_text = 2131361942;
    public static final int aos_tag_animation_update_listener = 2131361943;

    private id() {
    }
  }

  public static final class layout {
    public static final int aos_activity_home_feed = 2131558587;
    public static final int aos_activity_mix_feed = 2131558588;
    public static final int aos_activity_profile_feed = 2131558589;
    public static final int aos_activity_user_profile = 2131558590;
    public static final int aos_aweme_comment_item_comment = 2131558591;
    public static final int aos_aweme_comment_item_reply = 2131558592;
    public static final int aos_aweme_comment_item_reply_button = 2131558593;
    public static final int aos_aweme_comment_view_stub_layout_gif_emoji = 2131558594;
    public static final int aos_aweme_comment_view_stub_layout_image = 2131558595;
    public static final int aos_comment_first_init_loading = 2131558596;
    public static final int aos_comment_list_fragment = 2131558597;
    public static final int aos_comment_list_view = 2131558598;
    public static final int aos_common_feed_element_video_cover_music = 2131558599;
    public static final int aos_common_feed_layout_video_collect = 2131558600;
    public static final int aos_common_feed_layout_video_comment_count = 2131558601;
    public static final int aos_common_feed_layout_video_desc_long = 2131558602;
    public static final int aos_common_feed_layout_video_digg = 2131558603;
    public static final int aos_common_feed_layout_video_digg_no_animation = 2131558604;
    public static final int aos_common_feed_layout_video_share = 2131558605;
    public static final int aos_component_feed = 2131558606;
    public static final int aos_design_bottom_sheet = 2131558607;
    public static final int aos_familiar_gallery_item_view = 2131558608;
    public static final int aos_familiar_gallery_layout = 2131558609;
    public static final int aos_familiar_item_slides_photo = 2131558610;
    public static final int aos_familiar_module_slides_tag = 2131558611;
    public static final int aos_familiar_slides_photos_view = 2131558612;
    public static final int aos_feed_first_init_loading = 2131558613;
    public static final int aos_feed_seek_bar = 2131558614;
    public static final int aos_fragment_base_recycler_view = 2131558615;
    public static final int aos_fragment_bottom_panel = 2131558616;
    public static final int aos_fragment_common_title_bar = 2131558617;
    public static final int aos_fragment_feed_recommend = 2131558618;
    public static final int aos_fragment_user_profile = 2131558619;
    public static final int aos_fragment_user_profile_bottom = 2131558620;
    public static final int aos_fragment_user_profile_header = 2131558621;
    public static final int aos_fragment_user_profile_title_bar = 2131558622;
    public static final int aos_item_feeditem_live_preview_page = 2131558623;
    public static final int aos_item_feeditem_photo_page = 2131558624;
    public static final int aos_item_feeditem_video_page = 2131558625;
    public static final int aos_layout_default_desc_only = 2131558626;
    public static final int aos_layout_default_text_only = 2131558627;
    public static final int aos_layout_default_with_pic = 2131558628;
    public static final int aos_layout_icon_button = 2131558629;
    public static final int aos_layout_interactive_pop_view = 2131558630;
    public static final int aos_layout_loading_modify = 2131558631;
    public static final int aos_layout_login_dialog_1_confirm = 2131558632;
    public static final int aos_layout_login_dialog_2_confirm = 2131558633;
    public static final int aos_layout_toast_for_d = 2131558634;
    public static final int aos_load_status_item_view = 2131558635;
    public static final int aos_mix_aweme_list_fragment = 2131558636;
    public static final int aos_profile_item_aweme = 2131558637;
    public static final int aos_profile_item_profile_tab = 2131558638;
    public static final int aos_profile_view_baned_or_empty_info = 2131558639;
    public static final int aos_profile_viewstub_profile_head_user_ralation_layout = 2131558640;
    public static final int aos_tab_common_loading = 2131558641;
    public static final int aos_view_default_empty_list = 2131558642;
    public static final int aos_view_default_net_error_info = 2131558643;
    public static final int aos_view_default_retry_list = 2131558644;
    public static final int aos_view_default_text = 2131558645;
    public static final int aos_view_feeds_home = 2131558646;
    public static final int aos_view_forbid_comment = 2131558647;
    public static final int aos_view_fullvideo = 2131558648;
    public static final int aos_web_report_fragment = 2131558649;

    private layout() {
    }
  }

  public static final class string {
    public static final int aos_ad_comment_close_des = 2131886217;
    public static final int aos_ad_comment_close_title = 2131886218;
    public static final int aos_autoplay_close_tip = 2131886219;
    public static final int aos_autoplay_open_tip = 2131886220;
    public static final int aos_aweme_not_found = 2131886221;
    public static final int aos_aweme_out_of_date_not_found = 2131886222;
    public static final int aos_bottom_sheet_behavior = 2131886223;
    public static final int aos_bottomsheet_action_expand_halfway = 2131886224;
    public static final int aos_cancel_collect = 2131886225;
    public static final int aos_cancel_collect_failed = 2131886226;
    public static final int aos_collect_cancel = 2131886227;
    public static final int aos_collect_failed = 2131886228;
    public static final int aos_comment_list_empty = 2131886229;
    public static final int aos_comment_load_more = 2131886230;
    public static final int aos_comment_reply_to = 2131886231;
    public static final int aos_comment_report_to_douyin_tip = 2131886232;
    public static final int aos_comment_self_disabled = 2131886233;
    public static final int aos_comment_total = 2131886234;
    public static final int aos_common_feed_add_collection_success = 2131886235;
    public static final int aos_common_feed_add_collection_success_go = 2131886236;
    public static final int aos_common_feed_seek_bar_content_description = 2131886237;
    public static final int aos_cur_no_more = 2131886238;
    public static final int aos_days_ago = 2131886239;
    public static final int aos_digg_failed = 2131886240;
    public static final int aos_dislike_decrease_recommend_tip = 2131886241;
    public static final int aos_enter_douyin_player_tip = 2131886242;
    public static final int aos_enter_douyin_player_tip2 = 2131886243;
    public static final int aos_enter_video_aid_been_filtered_tip = 2131886244;
    public static final int aos_expand = 2131886245;
    public static final int aos_familiar_slides_tag = 2131886246;
    public static final int aos_feed_ad_label = 2131886247;
    public static final int aos_feed_title = 2131886248;
    public static final int aos_find_package_err = 2131886249;
    public static final int aos_fold = 2131886250;
    public static final int aos_follow = 2131886251;
    public static final int aos_follow_failed = 2131886252;
    public static final int aos_follow_hint_txt4 = 2131886253;
    public static final int aos_follower = 2131886254;
    public static final int aos_following = 2131886255;
    public static final int aos_goto_douyin = 2131886256;
    public static final int aos_hours_ago = 2131886257;
    public static final int aos_just_now = 2131886258;
    public static final int aos_link_douyin_dialog1_account_btn_cancel = 2131886259;
    public static final int aos_link_douyin_dialog1_account_btn_to_link = 2131886260;
    public static final int aos_link_douyin_dialog1_account_content = 2131886261;
    public static final int aos_link_douyin_dialog1_account_title = 2131886262;
    public static final int aos_link_douyin_dialog2_account_btn_sure = 2131886263;
    public static final int aos_link_douyin_dialog2_account_content = 2131886264;
    public static final int aos_link_douyin_dialog2_account_name_loading = 2131886265;
    public static final int aos_load_more_error_toast = 2131886266;
    public static final int aos_load_status_click_retry = 2131886267;
    public static final int aos_load_status_empty = 2131886268;
    public static final int aos_load_status_error = 2131886269;
    public static final int aos_load_status_loading = 2131886270;
    public static final int aos_load_status_no_more = 2131886271;
    public static final int aos_minutes_ago = 2131886272;
    public static final int aos_mix_already_collect = 2131886273;
    public static final int aos_mix_collect = 2131886274;
    public static final int aos_mix_collect_go_to_douyin = 2131886275;
    public static final int aos_mix_collect_to_mine = 2131886276;
    public static final int aos_mix_current_episode_index = 2131886277;
    public static final int aos_mix_feed = 2131886278;
    public static final int aos_mix_update_episode = 2131886279;
    public static final int aos_music_info_default = 2131886280;
    public static final int aos_music_title = 2131886281;
    public static final int aos_music_title_with_music = 2131886282;
    public static final int aos_net_error_subtitle = 2131886283;
    public static final int aos_net_error_title = 2131886284;
    public static final int aos_network_unavailable = 2131886285;
    public static final int aos_operate_failed = 2131886286;
    public static final int aos_play_err = 2131886287;
    public static final int aos_production_friend = 2131886288;
    public static final int aos_production_private = 2131886289;
    public static final int aos_profile_block_user_subtitle = 2131886290;
    public static final int aos_profile_block_user_title = 2131886291;
    public static final int aos_profile_liked_locked_subtitle = 2131886292;
    public static final int aos_profile_liked_locked_title = 2131886293;
    public static final int aos_profile_private_user_subtitle = 2131886294;
    public static final int aos_profile_private_user_title = 2131886295;
    public static final int aos_profile_signature_hint = 2131886296;
    public static final int aos_profile_user_like_prompt = 2131886297;
    public static final int aos_profile_user_no_content = 2131886298;
    public static final int aos_profile_user_publish_prompt = 2131886299;
    public static final int aos_pull_and_refresh_content = 2131886300;
    public static final int aos_pull_up_load_more = 2131886301;
    public static final int aos_recently_see = 2131886302;
    public static final int aos_recently_see_go_on = 2131886303;
    public static final int aos_reply_comment_collapse = 2131886304;
    public static final int aos_reply_comment_expand = 2131886305;
    public static final int aos_reply_comment_expand_more = 2131886306;
    public static final int aos_requested = 2131886307;
    public static final int aos_share_text = 2131886308;
    public static final int aos_shopping_card_click_loading_text = 2131886309;
    public static final int aos_sound_title_origin = 2131886310;
    public static final int aos_toast_goto_login = 2131886311;
    public static final int aos_top = 2131886312;
    public static final int aos_uikit_retry = 2131886313;
    public static final int aos_user_signature_expand = 2131886314;
    public static final int aos_video_show_full_desc = 2131886315;
    public static final int aos_view_default_empty_list_text = 2131886316;
    public static final int aos_visible_to_self = 2131886317;
    public static final int aos_yesterday = 2131886318;
    public static final int aos_you_can_not_follow_yourself = 2131886319;

    private string() {
    }
  }

  public static final class style {
    public static final int AppThemeNormal = 2131296268;
    public static final int AppThemeReport = 2131296269;
    public static final int aos_collection_notice_style_fade_in = 2131296817;
    public static final int common_feed_button_no_gravity_style = 2131296829;
    public static final int common_feed_customized_ui_seek_bar = 2131296830;
    public static final int default_button_border = 2131296833;
    public static final int default_button_solid = 2131296834;
    public static final int default_desc_text = 2131296835;
    public static final int default_extra_text = 2131296836;
    public static final int font_size_26_sp = 2131296932;
    public static final int font_size_28 = 2131296933;
    public static final int font_size_28_sp = 2131296934;
    public static final int font_size_30 = 2131296935;
    public static final int font_size_34_sp = 2131296936;
    public static final int fullScreenDialog = 2131296937;

    private style() {
    }
  }

  public static final class styleable {
    public static final int[] BottomPanelSwitch = new int[] {
            2130772972,
            2130772973,
            2130773007,
            2130773008,
            2130773009,
            2130773010,
            2130773011
    };

    public static final int BottomPanelSwitch_thumb_color = 0;

    public static final int BottomPanelSwitch_thumb_radius = 1;

    public static final int BottomPanelSwitch_track_corner = 2;

    public static final int BottomPanelSwitch_track_height = 3;

    public static final int BottomPanelSwitch_track_turn_off_color = 4;

    public static final int BottomPanelSwitch_track_turn_on_color = 5;

    public static final int BottomPanelSwitch_track_width = 6;

    public static final int[] DmtDefaultView = new int[] {
            2130772355,
            2130772356,
            2130772357,
            2130772358,
            2130772359,
            2130772362
    };

    public static final int DmtDefaultView_defaultButtonStyle = 0;

    public static final int DmtDefaultView_defaultButtonText = 1;

    public static final int DmtDefaultView_defaultDescText = 2;

    public static final int DmtDefaultView_defaultExtraText = 3;

    public static final int DmtDefaultView_defaultImagePlaceHolder = 4;

    public static final int DmtDefaultView_defaultTitleText = 5;

    public static final int[] FixedRatioFrameLayout = new int[] {
            2130772466,
            2130773037
    };

    public static final int FixedRatioFrameLayout_frMode = 0;

    public static final int FixedRatioFrameLayout_whRatio = 1;

    public static final int[] FontConfig = new int[] {
            2130772460,
            2130772463,
            2130772464
    };

    public static final int FontConfig_fontType = 0;

    public static final int FontConfig_forceExcludeFontPadding = 1;

    public static final int FontConfig_forceIncludeFontPadding = 2;

    public static final int[] MarqueeView = new int[] {
            2130772813,
            2130773013,
            2130773014,
            2130773015
    };

    public static final int MarqueeView_speed = 0;

    public static final int MarqueeView_txt_color = 1;

    public static final int MarqueeView_txt_shadow = 2;

    public static final int MarqueeView_txt_size = 3;

    public static final int[] RoundImageView = new int[] {
            2130772719,
            2130772720,
            2130772721,
            2130772722,
            2130772723
    };

    public static final int RoundImageView_radius = 0;

    public static final int RoundImageView_radiusBottomLeft = 1;

    public static final int RoundImageView_radiusBottomRight = 2;

    public static final int RoundImageView_radiusTopLeft = 3;

    public static final int RoundImageView_radiusTopRight = 4;

    public static final int[] ScrollableLayout = new int[] {
            2130772930
    };

    public static final int ScrollableLayout_tabs_marginTop = 0;

    public static final int[] StyleEdgeTransparentView = new int[] {
            2130772891,
            2130772892
    };

    public static final int StyleEdgeTransparentView_style_edge_position = 0;

    public static final int StyleEdgeTransparentView_style_edge_width = 1;

    private styleable() {
    }
  }
}
