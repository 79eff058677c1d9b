/*
 * Holds string constants for the names and keys of stored settings, grouped loosely by feature:
 * receiver details, emoji data, read history, adolescent mode time limits, debug and proxy
 * options, and one-time tips and guides. Fields of an interface are implicitly public static
 * final, and these are compile-time constants, so their values are copied into every class that
 * reads them and a changed value takes effect there only after that class is recompiled. The
 * string value, not the field name, is what code sees: renaming a field is harmless, while editing
 * a value points the code at a different entry.
 */
package com.calvito.bcywebview.utils.sp;

public interface SPConstant {
    String SPNAME_RECEIVERINFO = "receiverinfo";
    String RECEIVER_NAME = "receiver_name";
    /**
     * The triple d in this value is part of the string itself; anything saved under it is only
     * found again with the same spelling.
     */
    String RECEIVER_ADDDRESS = "receiver_adddress";
    String RECEIVER_PHONE = "receiver_phone";
    String RECEIVER_CITYCODE = "receiver_citycode";
    String RECEIVER_PROVINCECODE = "receiver_provincecode";
    String RECEIVER_DETAILADDRESS = "receiver_detailaddress";

    // BAN_TIMELINE_GUIDE_ISSHOW
    String SHOW_BAN_TIMELINE_GUIDE = "show_ban_timeline_guide";
    /**
     * Only the value, alias, is seen by code reading the constant; the mixed-case field name has
     * no effect on it.
     */
    String Alias = "alias";
    String SCOPE = "scope";
    /**
     * Same string as USER_ACCESS below, so the two constants are interchangeable wherever a plain
     * string is expected.
     */
    String SPNAME_USERACCESS = "user_access";
    String SPNAME_CLEANTASK = "cleanTask";
    String SPNAME_INITBACKGROUND = "initBackGround";
    String SPNAME_INITBACKURL = "initbackurl";
    String SPNAME_PRIVACY_SETTING = "bcy_privacy_setting";
    String SPNAME_ADOLESCENT_MODE = "bcy_adolescent_mode";

    String ACHIEVEREAD = "achieveread";
    /**
     * Value and field name differ: the string actually used is clear400.
     */
    String CLEAR = "clear400";
    String TOKEN = "token";
    String PUSHVALUE = "pushvalue";
    String SPNAME_CIRCLESTATISTICS = "circle_statistics";
    String CIRCLESTATISTICS = "statistics";
    String WEIBOFRIENDS_NOTICE = "weibofriends_notice";
    String IMAGE_RESIZE_CHECKER = "image_resize_checker";
    String FOCUS_USER_HAS_POST = "focus_user_has_post";

    String USER_ACCESS = "user_access";
    /**
     * The value keeps the spelling VERSTION_PREF in upper case; string matching is case-sensitive,
     * so it must be used exactly as written.
     */
    String SPNAME_VERSTION_PREF = "VERSTION_PREF";
    String URL = "url";
    String SPNAME_EMOJIS = "bcy_emojis";
    String EMOJI_LIST_DATA = "emoji_list_data";
    String QUICK_EMOJI_LIST_DATA = "quick_emoji_list_data";
    String QUICK_EMOJI_LAST_UPDATE_TIME = "quick_emoji_last_update_time";

    String EMOJI_COMMENT_GUIDE_NEEDED = "emoji_comment_guide_needed";
    String FIRST_SHOW_COMMENT_PIC = "first_show_comment_pic";

    String EMOJI_LAST_UPDATE_TIME = "emoji_last_update_time";
    String SPNAME_CHANNEL = "bcy_channel";
    String USERLOGIN = "userlogin";
    String LAST_PAY_METHOD = "last_pay_method";

    String SPNAME_TRAITOR = "bcy_traitor";
    String SPNAME_BUYCAR = "buy_car";
    String SPNAME_SELECTED_TAGS = "selected_tags";

    /**
     * From WRITETAG to DAILYTAG the values are short unprefixed words such as list and novel,
     * unlike the prefixed values around them, so a new constant should be checked for a clash with
     * them.
     */
    String SPNAME_MEMDAILYPAY = "daily_pay";
    String WRITETAG = "writetag";
    String COSTAG = "costag";
    String ILLUSTTAG = "illusttag";
    String NOVEL = "novel";
    String LIST = "list";
    String DAILYTAG = "dailytag";
    String SPNAME_HISTORY = "history_new";
    String READ_HISTORY_TAG = "read_history_TAG";
    /**
     * The value is spelled read_hsitory and differs from READ_HISTORY_TAG's read_history_TAG in
     * both spelling and case.
     */
    String READ_HISTORY = "read_hsitory";
    String DEEPLINK = "deeplink";
    String STARTUP_PAGE_INFOR = "startup_page_infor";
    String FIRST_SHOW_MAINPAGE_TAB = "first_show_mainpage_tab";
    String FIRST_SHOW_MAINPAGE_VIDEO = "first_show_mainpage_video";
    String FIRST_SHOW_MAINPAGE_IDENTIFY = "first_show_mainpage_identify";
    String FIRST_SHOW_MAINPAGE_TAB_RED = "first_show_mainpage_tab_red";
    String FIRST_SHOW_BANGUMI_TAB_RED = "first_show_bangumi_tab_red";
    String NOVEL_COUNT = "novel_count";
    String ANALYSIS_LIST = "novel_analysis_list";
    String FIRST_SHOW_NOVEL_ANALYSIS_NEW = "first_show_novel_analysis_new";
    String PRIVACY_SETTING_LIKE = "privacy_setting_like";
    String LOGINEMAIL = "loginEmail";
    String IS_DOUBLE_CLICK_GUIDE = "is_double_click_guide";
    String FIRST_SHOW_ZAN = "first_show_zan";
    String IS_GUIDE_NEEDED = "is_guide_needed";
    String FIRST_TIME_GET_GAME_CACHE = "first_time_get_game_cache";
    String FIRST_TIME_SHOW_TOP_DIALOG = "first_time_show_top_dialog";


    String SPNAME_NOVELDRAFTS = "noveldrafts";

    String VERSION = "version";
    String TEST_LIST = "test_list";
    String DOWNLOAD_LIST = "download_list";
    String EVENT_SENDER = "event_sender";
    /**
     * Four adolescent-mode values; the time-lock group at the end of the interface uses a
     * different time_lock_ prefix.
     */
    String ADOLESCENT_TIME_BLOCK_STATUS = "adolescent_time_block_status";
    String ADOLESCENT_MODE_LIMIT_TIME = "adolescent_limit_time";
    String ADOLESCENT_MODE_POPUP_TIME = "adolescent_popup_time";
    String ADOLESCENT_TIME_TIP_FREQUENCY = "adolescent_tip_frequency";

    String SPNAME_DEVICES = "devices";
    String STOP_TIME = "stop_time";
    String BCY_REFRESHTOKEN = "bcy_refreshtoken";
    String BCY_LASTSEARCH = "bcy_lastsearch";
    String BCY_UPDATEACCOUNT = "bcy_updateaccount";
    String SPNAME_HISTORY_TAG = "history_TAG";
    String SPNAME_HISTORY_ATUSER = "history_at_user";
    String HOME_REFRESH_NUM_ONE_DAY = "home_refresh_num_one_day";
    String VIDEO_REFRESH_NUM_ONE_DAY = "video_refresh_num_one_day";
    String SPNAME_MEMORYTAG = "memorytag";
    String SPNAME_BOOKMARK = "bookSetmark";
    String WEBVIEW_URL = "webview_url";
    String SPNAME_MOVING_DRAFT = "moving_draft";
    String SPNAME_ODIN_ID = "odin_id";
    /**
     * Equal to SPNAME_ODIN_ID above, so both resolve to the same string odin_id.
     */
    String ODIN_ID = "odin_id";
    String SPNAME_DRAFT_MOVED = "draft_moved";

    String SPNAME_VIDEO_MEMORY = "video_memory";
    String LAST_TRAITOR_TIME = "last_traitor_time";
    String LAST_REFRESH_TIMELINE_TIME = "last_refresh_timeline_time";
    String LAST_REFRESH_VIDEO_TIME = "last_refresh_timeline_time";
    String LAST_INIT_TIMELINE_TIME = "last_init_timeline_time";
    String LAST_INIT_TIMELINE_VIDEO_TIME = "last_init_timeline_video_time";
    String LAST_INIT_TIMELINE_FOLLOW_TIME = "last_init_timeline_follow_time";
    String IS_SHOW_REPORT = "is_show_report";
    String LAST_PHONE_PERMISSION_DENY_TIME = "last_phone_permission_deny_time";

    String LAST_SPLASH_UPDATE_VERSION_CODE = "last_splash_update_version_code";
    String HYBRID_URL = "hybrid_url";

    /**
     * Three base URL values stored side by side; each constant is only a name, and the URLs
     * themselves are not held here.
     */
    String BASE_URL_APP = "base_url_app";
    String BASE_URL_V2 = "base_url_v2";
    String BASE_URL_V1 = "base_url_v1";

    String USAGE_PROXY_IP = "usage_proxy_ip";
    String USAGE_PROXY_HOST = "usage_proxy_host";
    String USAGE_PROXY_PORT = "usage_proxy_port";
    String API_HOST_CONFIG = "api_host_config";
    String LEAK_CANARY_ENABLED = "leak_canary_enabled";
    String AB_SDK_TEST_ENABLED = "ab_sdk_test_enabled";
    String TEST_URL_ENABLED = "test_url_enabled";
    String TAB_THEME = "tab_theme";
    String AGREE_RULES = "first_show_rules";
    String COLLECTION_RULES = "show_collection_once";
    String COLLECTION_SORT_TIP = "show_collection_sort_once";
    String MY_COLLECTION_TIP = "my_collection_tip";
    String TEAM_ACTIVITY_SHOW_HINT = "team_activity_show_hint";
    String MY_COIN_TIP_CLICKED = "my_coin_tip_clicked";

    String SPNAME_DEBUG_SETTING = "debug_settings";

    String COMIC_CONTRIBUTE = "comic_contribute";

    String GUIDE_USER_BIND_PHONE = "guide_user_bind_phone";

    String LAST_SHOW_UPDATE_TIME = "last_show_update_time";
    /**
     * 社区已登录用户点击调到CYX的时间
     */
    String GO_CYX_ACTION_TIME = "go_cyx_action_time";
    String CIRCLE_SEARCH_NEW = "circle_search_new";


    String SHOW_CIRCLE_TIP = "show_circle_tip";
    String SHOW_CHANNEL_COUNT = "show_channel_count";
    String SHOW_NEW_SET = "show_new_set";

    String PUSH_DIALOG_SHOWED = "push_dialog_showed";
    String PUSH_DIALOG_SHOWED_TIME = "push_dialog_showed_time";
    String SHOW_ARTIST_PICK_TIP = "show_artist_pick_tip";
    String SHOW_ACTIVE_CYX_TIP = "show_cyx_tip_2";
    String SHOW_BIG_PIC_TOAST = "show_big_pic_toast";
    String SELECTED_TAGS_FOR_NEW_USER = "selected_tags_for_new_user";
    String FOLLOW_FEED_DOT = "follow_feed_dot";
    String GAME_CENTER_ENTER_RED_DOT = "game_center_enter_red_dot";
    /**
     * Unlike most values here, this one is upper case, matching its field name exactly.
     */
    String GET_CHANNEL_LIST_CACHE = "GET_CHANNEL_LIST_CACHE";
    String SHOW_RED_DOT_IN_PERSON = "show_red_dot_in_person";
    String FIRST_SHOW_MOST_ZAN_BUBLE = "first_show_most_zan_buble";

    String SHOW_CHANGE_USER_BG_DIALOG = "show_change_user_background_dialog";

    /**
     * This value contains spaces rather than underscores; it must be passed exactly as written.
     */
    String SHOW_TOP_HINT = "show top hint";
    /**
     * The value says scanner while the field says SCAN; only the value is used.
     */
    String LAST_APP_SCAN_DAY = "last_app_scanner_day";
    String SPLASH_ANIMATION_IMPRESSED = "splash_anim_impressed";

    // 时间锁相关的config
    String ADOLESCENT_TIME_LOCK_CONFIG = "time_lock_config";
    /**
     * Its field name starts with ADOLESCENT_LOCK, while the value follows the same time_lock_
     * pattern as its neighbours.
     */
    String ADOLESCENT_LOCK_LAST_TIME = "time_lock_last_time";
    String ADOLESCENT_TIME_LOCK_ACCUMULATED = "time_lock_accumulated";
    String ADOLESCENT_TIME_LOCK_SWITCH = "time_lock_switch";
}
