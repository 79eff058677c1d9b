/*
 * Groups string constants into nested interfaces: Key, Page, Scene, Position, Entrance, Value,
 * Action and BranchPage, plus one constant at the top level. Nothing here runs, holds mutable
 * state or needs calls in any order. Every field is implicitly public, static and final, and each
 * is a compile-time constant. Almost every value is lowercase snake_case ASCII text. Many strings
 * appear under more than one name, both inside one group and across groups, and the comments below
 * point these out.
 */
package com.garnomex.lib.base.track;

/**
 * Has no methods. A class that implements Track can use KEY_SOURCE_PAGE without qualifying it. The
 * nested interfaces are implicitly static, so their members are reached as Track.Key.TYPE,
 * Track.Page.HOME and so on. Because every field is a constant expression, javac copies its value
 * into each class that uses it. After changing a value, recompile every dependent class, or older
 * class files will keep the previous string.
 */
public interface Track {
    /**
     * Sits outside the nested groups and is written in uppercase with a leading double underscore,
     * unlike the lowercase values elsewhere. Its value "__SOURCE_PAGE_INFO" is a different string
     * from Key.SOURCE_PAGE ("source_page"), so the two never match each other.
     */
    String KEY_SOURCE_PAGE     = "__SOURCE_PAGE_INFO";

    /**
     * Key names stay unique as Java identifiers, but their values do not have to be. If these
     * strings are used as keys in one map or parameter set, two constants with the same value
     * write to the same entry. Renaming a constant leaves the emitted text the same; editing the
     * string on the right changes it.
     */
    interface Key {
        String TYPE               = "type";
        String RULE_ID            = "rule_id";
        String URL                = "url";
        String POSITION           = "position";
        /**
         * Has the same value, "status", as DANMAKU_STATUS further down. In one key-value set,
         * whichever is written later replaces the other.
         */
        String STATUS             = "status";
        String TITLE              = "title";
        String AUTHOR_ID          = "author_id";
        String ITEM_AUTHOR_ID     = "author_id";
        String USER_ID            = "author_id";
        String VERSION            = "version";
        String SCENE_NAME         = "scene_name";
        String ENTRANCE           = "entrance";
        String EVENT_ID           = "event_id";
        String STAY_TIME          = "stay_time";
        /**
         * Its value "duration" differs from VIDEO_TOTAL_DURATION's "total_video_duration", so the
         * two stay separate entries.
         */
        String VIDEO_DURATION     = "duration";
        /**
         * The emitted string is "video_cost", whatever the constant's name. Code that reads the
         * data finds this entry under "video_cost".
         */
        String VIDEO_SIZE         = "video_cost";
        String VIDEO_FORMAT       = "video_format";
        /**
         * The value starts with "is_", as do IS_FULL_SCREEN and several later keys. These read as
         * yes/no fields, but nothing here fixes the type of the value stored under them.
         */
        String VIDEO_SCREEN_SHOT  = "is_video_screen_shot";
        String ITEM_CHARGE         = "item_charge";
        String IS_FULL_SCREEN     = "is_fullscreen";
        String VIDEO_COVER_CHANGE = "video_cover_is_change";
        String VIDEO_TOTAL_DURATION = "total_video_duration";
        String SUB_SCENE_NAME       = "sub_scene_name";
        String BLOCK_TYPE           = "block_type";
        String CARD_TYPE            = "card_type";
        String RANK                 = "rank";
        String BLOCK_LEVEL          = "block_level";
        String ACTION               = "action";
        String ACTION_TYPE          = "action_type";
        String BRANCH_PAGE          = "branch_page";
        String REACT                = "react";
        String LINK_CNT             = "link_cnt";
        String LINK_LIST            = "link_list";
        String LINK_POSITION        = "link_position";
        String STAY_TIME_ALL        = "stay_time_all";
        String IMAGE_NUMBER         = "image_number";
        String FILTER_TYPE          = "filter_type";
        String STAY_COMIC_CHAPTER   = "stay_comic_chapter";
        String CLICK_CATALOG        = "click_catalog";
        String GO_COMIC_CHAPTER     = "go_comic_chapter";
        String IS_FOLLOWED          = "is_followed";
        String IS_OFFICIAL          = "is_official";
        String FILTER_ITEM_TYPE     = "filter_item_type";
        String FAIL_APPLY_REASON    = "fail_apply_reason";
        String ITEM_ID              = "item_id";
        /**
         * "item_id_first" is a separate string from ITEM_ID's "item_id", so setting one never
         * fills or replaces the other.
         */
        String ITEM_ID_FIRST        = "item_id_first";
        String REQUEST_ID           = "request_id";
        String META_TAG             = "meta_tag";
        String META_TAG_TYPE        = "meta_tag_type";
        String IS_CHANGED           = "is_changed";
        String SEGMENT              = "segment";
        String LOAD_TIME            = "load_time";
        String TAG_CNT              = "tag_cnt";
        String SEARCH_SOURCE        = "search_source";
        String SOURCE_PAGE          = "source_page";
        String IS_SUCCESS           = "is_success";
        String IS_SKIP              = "is_skip";
        String CHANNEL_NAME         = "channel_name";
        String IS_PRELOAD_FEED_USED = "is_preload_feed_used";

        /**
         * SEARCH_ID is separate from SEARCH_SOURCE above. The Value group has an ENTER_SEARCH
         * string, but nothing here links it to either key.
         */
        String SEARCH_ID   = "search_id";
        String IS_LOGIN_IN  = "is_login_in";
        /**
         * Shares its "user_type" prefix with Value.USER_TYPE_SELF ("self") and
         * Value.USER_TYPE_OTHER ("other"), the only Value names built on USER_TYPE.
         */
        String USER_TYPE = "user_type";

        String CHARTS_NAME = "charts_name";
        String CHARTS_CYCLE = "charts_cycle";
        String WORK_CNT = "work_cnt";
        String FOLLOW_TYPE = "follow_type";
        String CHARTS_TYPE = "charts_type";
        String CHARTS_SUBTYPE = "charts_subtype";
        String HASHTAG_ID = "hashtag_id";
        String HASHTAG_NAME = "hashtag_name";
        /**
         * The value is "set_id", with no "item_" prefix, although the constant is named
         * ITEM_SET_ID. ITEM_SET_NAME on the next line follows the same pattern with "set_name".
         */
        String ITEM_SET_ID = "set_id";
        String ITEM_SET_NAME = "set_name";
        String COMIC_NAME = "comic_name";
        String COMIC_ID = "comic_id";
        String COIN_AMOUNT = "coin_amount";
        String PAY_AMOUNT = "pay_amount";
        String ANIMATION_NAME = "animation_name";
        String ANIMATION_ID = "animation_id";
        String ANIMATION_ITEM_ID = "animation_item_id";
        String COMIC_BOOKSHELF = "comic_bookshelf";
        String IS_NEW = "is_new";
        String RECHARGE_METHOD = "recharge_method";
        String RECHARGE_AMOUNT = "recharge_amount";
        String RECHARGE_RESULT = "recharge_result";
        /**
         * "purchase_result_status" is a different string from PURCHASE_RESULT ("purchase_result")
         * a few lines down, so both can sit in one set without overwriting each other.
         */
        String PURCHASE_RESULT_STATUS = "purchase_result_status";
        String RECHARGE_SHOW = "recharge_show";
        String PURCHASE_SHOW = "purchase_show";
        String TICKET_AMOUNT = "ticket_amount";
        String COMIC_PRICE = "comic_price";
        String PURCHASE_RESULT = "purchase_result";
        String LIKE_TYPE = "like_type";
        String PURCHASE_METHOD = "purchase_method";
        String PURCHASE_TYPE = "purchase_type";
        String ALREADY_PURCHASE = "already_purchase";
        String LOGIN_TYPE = "login_type";
        String CURRENT_PAGE = "current_page";
        String IS_CLICK = "is_click";
        String SHARE_TYPE = "share_type";
        String COMMENT_PICTURE_STATUS = "comment_picture_status";
        String SHOW_DANMAKU = "show_danmaku";
        String IS_MARKED = "is_marked";
        String COMMENT_ID = "comment_id";
        String REPLY_ID = "reply_id";
        String REPLY_AUTHOR_ID = "reply_author_id";
        String COMMENT_AUTHOR_ID = "comment_author_id";
        String SHARED_USER_ID = "shared_user_id";
        String PUSH_PERMISSION = "push_permission";
        /**
         * Value.ITEM_TYPE_GANSWER ("ganswer") is the only Value constant whose name begins with
         * ITEM_TYPE.
         */
        String ITEM_TYPE = "item_type";
        String IS_LAST_PICTURE = "is_last_picture";
        String BANNER_IMPRESSION_TYPE = "banner_impression_type";
        String GROUP_ASK_ID = "group_ask_id";
        /**
         * The value is just "pop_type" and does not begin with "push_permission".
         * PUSH_PERMISSION_POP_CLICK likewise emits "app_pop_click". Search for the string, not the
         * prefix, when tracing these keys.
         */
        String PUSH_PERMISSION_POP_TYPE = "pop_type";
        String PUBLISH_TYPE = "publish_type";
        String PUSH_PERMISSION_POP_CLICK = "app_pop_click";
        String HASHTAG_TYPE = "hashtag_type";
        /**
         * Emits the three-letter string "wid" under a HASHTAG_ name. Use it as it stands.
         */
        String HASHTAG_WID = "wid";
        /**
         * Same string as STATUS earlier in this group. Both constants refer to one interned String
         * instance, because identical string constants are interned by the JVM.
         */
        String DANMAKU_STATUS = "status";
        String DANMAKU_CNT = "danmaku_cnt";
        String IS_AUTO = "is_auto";
        String DANMAKU_IN_SYNC = "danmaku_in_sync";
        String PERMISSION_NAME = "permission_name";
        /**
         * Lives in Key even though its name begins with EVENT_. Its value "permission_request" is
         * a different string from PERMISSION_REQUEST_RESULT's "request_result" below.
         */
        String EVENT_PERMISSION_REQUEST = "permission_request";
        /**
         * "permission_request_result" contains "request_result" only as a substring. As a whole it
         * is a different value from PERMISSION_REQUEST_RESULT, so equality checks never treat the
         * two as the same.
         */
        String EVENT_PERMISSIOM_REQUEST_RESULT = "permission_request_result";
        /**
         * Shares its PERMISSION_ prefix with Value.PERMISSION_ALLOW ("allow") and
         * Value.PERMISSION_DENY ("deny").
         */
        String PERMISSION_REQUEST_RESULT = "request_result";
        String PERMISSION_NEVER_ASK = "never_ask";
        /**
         * Same string, "parental_control", as Page.ADOLESCENT. A comparison against either
         * constant matches the other.
         */
        String PARENTAL_CONTROL = "parental_control";
        String VIDEO_OVER_TYPE = "over_type";
        String HASHTAG_LIST = "hashtag_list";
        String HASHTAG_CNT = "hashtag_cnt";
        String SWITCH_ON = "switch_on";
        String WITH_USER_PIC = "with_userpic";
        String WITH_NAME = "with_name";
        String SUB_TYPE = "sub_type";
        String IS_HOT_COMMENT = "is_hot_comment";
        String ACTION_SOURCE = "action_source";
        String BIRTHDAY_YEAR = "birthday_year";
        String GENDER = "gender";
        String COVER_PRELOAD_ENABLE = "cover_preload_enable";
        String IMAGE_SIZE = "image_size";
        String TAB_NAME = "tab_name";
        String IS_UPDATE = "is_update";
        String LAUNCH_SOURCE = "launch_source";
        String LAUNCH_NUM = "launch_num";
        String PERCENT = "percent";
        String SUB_CHANNEL_NAME = "sub_channel_name";
        String SUB_CHANNEL_ID = "sub_channel_id";
        String GASK_AUTHOR_ID = "gask_author_id";
        String CHANNEL_ID = "channel_id";
        /**
         * "recommend_type" and RECOMMENDATION_TYPE's "recommendation_type" are separate strings,
         * so the two never stand in for each other.
         */
        String RECOMMEND_TYPE = "recommend_type";
        String RECOMMENDATION_TYPE = "recommendation_type";
        /**
         * IMC_OR_SHOW and IMC_OR_CLICK emit their names in lowercase, unchanged.
         */
        String IMC_OR_SHOW = "imc_or_show";
        String IMC_OR_CLICK = "imc_or_click";
        String PLATFORM = "platform";
        String PIC_SHOW_CNT = "pic_show_cnt";
        String PIC_ITEM_CNT = "pic_item_cnt";

        String FILTER_TAG_NAME      = "filter_tag_name";
    }

    /**
     * Some Page values repeat. Code that tells pages apart only by string cannot separate
     * constants that share a value. Examples are "comic_brief", "new", "hot" and
     * "parental_control".
     */
    interface Page {
        String SPLASH_SCREEN = "splash_screen";
        String HOME = "home";
        String CHANNEL = "channel";
        String DISCOVERY = "discovery";
        String DISCUSS = "discuss";
        String EVENT = "event";
        String SEARCH = "search";
        String DETAIL = "detail";
        String COMIC_READER = "comic_reader";
        String COMIC = "comic";
        /**
         * Its value "comic_brief" equals COMIC_BRIEF further down. Both constants resolve to the
         * same interned string, so code comparing with either gets the same result.
         */
        String COMIC_DETAIL = "comic_brief";
        String ANIMATION_DETAIL = "animation_detail";
        String GASK_DETAIL = "gask_detail";
        String MYSELF = "myself";
        String LOGIN_REGSTER = "login_or_register";
        String CHARTS = "charts";
        String HASHTAG = "hashtag";
        String ANIMATION_LIST = "animation_list";
        String SETTINGS = "settings";
        String MY_COIN = "my_coin";
        String MY_STATS = "my_stats";
        String HISTORY = "history";
        String MY_HASHTAG = "my_hashtag";
        String MY_FOLLOW = "my_follow";
        String MY_FAVORITE = "my_favorite";
        String MY_LIKED = "my_liked";
        String MY_DRAFT = "my_draft";
        String MY_LETTER = "my_letter";
        String MY_SERIAL = "my_serial";
        String APPLY_SERIAL = "apply_serial";
        String SERIAL_DETAIL = "serial_detail";
        String COMMENT_LIST = "comment_list";
        String COMMENT_REPLY = "comment_reply";
        String SIDEBAR = "sidebar";
        String RECHARGE = "recharge";
        String COMIC_BRIEF = "comic_brief";
        String MESSAGE = "message";
        String MY_MESSAGE_REMIND = "my_message_remind";
        String LETTER_LIST = "letter_list";
        String IMMERSION = "immersion";
        String LIKE_LIST = "like_list";
        /**
         * "new" is also the value of BRANCH_GASK_NEW and BRANCH_REPLY_DETAIL_NEW. Likewise "hot"
         * is shared by BRANCH_CIRCLE_HOT, BRANCH_GASK_HOT, BRANCH_REPLY_DETAIL_HOT and HOT. These
         * names stay apart only in source code.
         */
        String BRANCH_CIRCLE_NEW = "new";
        String BRANCH_CIRCLE_HOT = "hot";
        String PROFILE = "profile";
        String USER_HOOKUP_LIST = "user_hookup_list";
        String MY_HOOKUP = "my_hookup";
        String MORE_DISCUSS = "more_discuss";
        String CYX = "cyx";
        String FOLLOW = "follow";
        /**
         * The emitted string is "block_list", not a "shield" form. Action.SHIELD emits "shield"
         * and Action.BLOCK emits "block", so the three strings are all different.
         */
        String SHIELD_LIST = "block_list";
        String TO_REPLY_HOOKUP = "to_reply_hookup";
        String HASHTAG_ROSTER = "hashtag_roster";
        /**
         * PUBLISH emits "publish_process", while TAB_PUBLISH emits "tab_publish". Neither equals
         * the bare string "publish" used by Value.ACTION_TYPE_PUBLISH.
         */
        String PUBLISH = "publish_process";
        String HASHTAG_SEARCH = "hashtag_search";
        String MY_FOLLOW_USER = "my_follow_user";
        String OTHER_FOLLOW_USER = "other_follow_user";
        /**
         * The digit in "login_phone_1click" is part of the string. Value.PHONE_1CLICK emits
         * "phone_1click", its suffix.
         */
        String LOGIN_PHONE_1CLICK = "login_phone_1click";
        String MY_FOLLOWER = "my_follower";
        String OTHER_FOLLOWER = "other_follower";
        String NEXT_GANSWER = "next_ganswer";
        String AUTHOR_RECOMMEND = "author_recommend";
        String GASK_FOLLOWER_LIST = "gask_follower_list";
        String USER_PROFILE = "user_profile";
        String USER_PROFILE_FOLLOW_HASHTAG = "user_profile_follow_hashtag";
        String COMIC_CATEGORY = "comic_category";
        String EDIT_INFORMATION = "edit_information";
        String SELECT_PICTURE = "select_picture";
        String BRANCH_GASK_NEW = "new";
        String BRANCH_GASK_HOT = "hot";
        String BRANCH_REPLY_DETAIL_HOT = "hot";
        String BRANCH_REPLY_DETAIL_NEW = "new";
        String RELEVANT_HASHTAG = "relevant_hashtag";
        String HASHTAG_REVIEW = "hashtag_admin_review";
        String ADMIN_BLOCK_USER = "admin_block_user";
        String ADMIN_BLOCK_ITEM = "admin_block_item";
        String FIND_KOL = "find_kol";
        String FILTER 	= "filter";
        String FEED_WEB = "feed_web";
        String HOT = "hot";
        String TAB_PUBLISH = "tab_publish";
        String FEEDBACK = "feedback";

        /**
         * Shares "parental_control" with Key.PARENTAL_CONTROL, so the same string is both a page
         * value and a key name.
         */
        String ADOLESCENT = "parental_control";

        //douyin
        String DOUYIN = "dyvideo";

        //account
        String REGISTER_USER_INFORMATION = "register_user_information";
        /**
         * Like REGISTER_USER_INFORMATION just above, it emits a "register_" string.
         */
        String REGISTER_INTEREST_CHOICE = "register_interest_choice";
        /**
         * "other" is also the value of Value.OTHER and Value.USER_TYPE_OTHER.
         */
        String OTHER = "other";
        /**
         * "video" is also the value of Scene.VIDEO and Value.PUBLISH_VIDEO.
         */
        String VIDEO = "video";
    }

    /**
     * Several Scene values are character-for-character equal to Page values: "comic", "follow",
     * "discuss", "myself", "home", "message", "search", "discovery", "channel", "video" and
     * "dyvideo". Code holding only the string cannot tell which group it came from. COMIC_FOLLOW,
     * COMIC_HISTORY and ANIMATION have no equal value in Page.
     */
    interface Scene {
        String COMIC = "comic";
        String COMIC_FOLLOW = "comic_follow";
        String COMIC_HISTORY = "comic_history";
        String FOLLOW = "follow";
        String DISCUSS = "discuss";
        String ANIMATION = "animation";
        String MYSELF = "myself";
        String HOME = "home";
        String MESSAGE = "message";
        String SEARCH = "search";
        String DISCOVERY = "discovery";
        String CHANNEL = "channel";

        String VIDEO = "video";
        String DOUYIN = "dyvideo";
    }

    /**
     * Each Position value spells out its constant name in lowercase.
     */
    interface Position {
        String CHANNEL_FEED_CARD      = "channel_feed_card";
        String INTERACT_BAR     = "interact_bar";
        /**
         * DETAIL_ARTICLE_IMAGE, DETAIL_GANSWER_IMAGE and DETAIL_NOTE_IMAGE all share the "detail_"
         * prefix and "_image" suffix, so only the middle word tells them apart.
         */
        String DETAIL_ARTICLE_IMAGE      = "detail_article_image";
        String DETAIL_GANSWER_IMAGE      = "detail_ganswer_image";
        String DETAIL_NOTE_IMAGE      = "detail_note_image";
        String DETAIL_SERIAL     = "detail_serial";
        String FOLLOWER_ONLY_GUIDE = "follower_only_guide";
        String QUICK_MEME = "quick_meme";
        String DETAIL_SELECT_MORE = "detail_select_more";
    }

    /**
     * Two Entrance strings are also used in other groups. "next_ganswer" is Page.NEXT_GANSWER, and
     * "detail_recommend" is Value.DETAIL_RECOMMEND.
     */
    interface Entrance {
        String NEXT_GANSWER         = "next_ganswer";
        String IMC_FEED_INSERT      = "imc_feed_insert";
        String PUSH                 = "push";
        String HOT_BANNER           = "hot_banner";
        String MAIN_BANNER          = "main_banner";
        String DETAIL_ACTION        = "detail_action";
        String DETAIL_TOP_TAG       = "detail_top_tag";
        String DETAIL_TAIL_TAG      = "detail_tail_tag";
        String DETAIL_RECOMMEND     = "detail_recommend";
        String CARD_ACTION          = "card_action";
        String CARD_HOT_COMMENT     = "card_hot_comment";
        String CARD_TAG             = "card_tag";
        String CARD_CONTENT         = "card_content";
        String CARD_HEADER          = "card_header";
        String RECOMMEND_USER_SHEET = "recommend_user_sheet";
        String RECOMMEND_USER_LANE  = "recommend_user_lane";
        String CARD_HIGHLIGHT_TAG   = "card_highlight_tag";
        /**
         * The words in the value are the other way round from the constant name: SERIAL_PREVIOUS
         * emits "previous_serial", and SERIAL_NEXT emits "next_serial".
         */
        String SERIAL_PREVIOUS      = "previous_serial";
        String SERIAL_NEXT          = "next_serial";
        String SHARE_CARD           = "share_card";
        String HASHTAG_STICK        = "hashtag_stick";
        String HOME_TOP_BANNER      = "home_top_banner";
        String ALL_GASK             = "all_gask";
        String FOLLOW_HASHTAG_GUIDE = "follow_hashtag_guide";
        String PLAYER_RECOMMEND     = "player_recommend";
        /**
         * SERIAL_TOP_FOLLOW and SERIAL_DOWN_FOLLOW differ only in their middle word, "top" or
         * "down".
         */
        String SERIAL_TOP_FOLLOW    = "serial_top_follow";
        String SERIAL_DOWN_FOLLOW   = "serial_down_follow";
    }

    /**
     * Several Value constants share strings with each other. For example "item" is the value of
     * SHARE_TYPE_ITEM, LIKE_TYPE_ITEM, BLOCK_TYPE_ITEM and CARD_TYPE_ITEM, and "comic" appears
     * here as well as in Scene and BranchPage.
     */
    interface Value {

        String PRELOAD                    = "preload";
        /**
         * The value is the bare "video", which also appears as Page.VIDEO and Scene.VIDEO, not a
         * "publish_" form.
         */
        String PUBLISH_VIDEO              = "video";
        String FEMALE                     = "female";
        String MALE                       = "male";
        String BACKGROUND                 = "background";
        String WIFI_OFF                   = "wifi_off";
        String MOBILE                     = "mobile";
        String SINGLE_PAY                 = "single_pay";
        String AUTO_PAY                   = "auto_pay";
        String FREE                       = "free";
        String DISCOUNT                   = "discount";
        String PAY                        = "pay";
        String SINGLE                     = "single";
        String COMIC                      = "comic";
        String PAY_WITH_ALIPAY            = "alipay";
        String PAY_WITH_WEIXIN            = "weixin";
        String AUTO_RECOMMEND             = "auto_recommend";
        String WEIBO                      = "weibo";
        String QQ                         = "qq";
        String WECHAT                     = "wechat";
        String GO_DETAIL                  = "go_detail";
        String NETWORK                    = "network";
        String FINISHED                   = "finished";
        String COMIC_WORK                 = "comic_work";
        String MESSAGE                    = "message";
        String IMPRESSION_PASS            = "impression_pass";
        String COMIC_READER               = "comic_reader";
        String SECRETE                    = "secrete";
        String ENTER_SETTINGS             = "enter_settings";
        String BANNER_TYPE_BASE           = "base_banner";
        String BANNER_TYPE_HOTSPOT        = "hotspot";
        String BANNER_TYPE_GUIDE          = "guide_banner";
        String PHONE                      = "phone";
        String EMAIL                      = "email";
        String SHARE_TYPE_ITEM            = "item";
        String ITEM_TYPE_GANSWER          = "ganswer";
        /**
         * The only Value string that is not ASCII. It must be compiled with a source encoding that
         * reads these characters correctly, or the constant will hold different text. Any code
         * that turns it into bytes needs an encoding that can represent it.
         */
        String CHARTS_CIRCLE_RANK         = "圈子榜";
        /**
         * The four ACTION_SOURCE_ values all begin with "click_". Key.ACTION_SOURCE is
         * "action_source".
         */
        String ACTION_SOURCE_CLICK_HOT_COMMENT = "click_hot_comment";
        String ACTION_SOURCE_CLICK_RANK   = "click_rank";
        String ACTION_SOURCE_CLICK_TOP_TAG = "click_top_tag";
        String ACTION_SOURCE_CLICK_BOTTOM_TAG = "click_bottom_tag";
        String USER_TYPE_SELF             = "self";
        String USER_TYPE_OTHER            = "other";
        /**
         * Only "success" and "fail" appear here. Key.IS_SUCCESS uses the same "is_" form as the
         * other yes/no keys.
         */
        String SUCCESS                    = "success";
        String FAIL                    = "fail";
        String REPLAY                     = "replay";
        String PERMISSION_ALLOW           = "allow";
        String PERMISSION_DENY            = "deny";
        String MANUAL                     = "manual";
        String AUTO                       = "auto";
        /**
         * CAMERA, WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE emit their names in lowercase with
         * underscores.
         */
        String CAMERA                     = "camera";
        String WRITE_EXTERNAL_STORAGE     = "write_external_storage";
        String READ_PHONE_STATE           = "read_phone_state";
        String RESTRICTION                = "restriction";
        String OTHER                      = "other";
        String CLOSE                      = "close";
        String CANCEL_ORDER               = "cancel_order";

        /**
         * Same string, "detail_recommend", as Entrance.DETAIL_RECOMMEND.
         */
        String DETAIL_RECOMMEND = "detail_recommend";
        String DETAIL_TOP_PUBLISH = "detail_top_publish";
        String DETAIL_BOTTOM_PUBLISH = "detail_bottom_publish";

        String FOLLOW_GUIDE = "follow_guide";

        String PHONE_1CLICK = "phone_1click";
        String ENTER_SEARCH = "enter_search";

        /**
         * Here "item" equals SHARE_TYPE_ITEM, and "comment" equals ACTION_TYPE_COMMENT below. The
         * prefix matches Key.LIKE_TYPE ("like_type").
         */
        String LIKE_TYPE_ITEM    = "item";
        String LIKE_TYPE_COMMENT = "comment";
        String LIKE_TYPE_REPLY    = "reply";

        /**
         * BLOCK_TYPE_USER and BLOCK_TYPE_ITEM share a prefix with Key.BLOCK_TYPE ("block_type").
         * "user" is also the value of BranchPage.USER.
         */
        String BLOCK_TYPE_USER = "user";
        String BLOCK_TYPE_ITEM = "item";

        /**
         * The prefix matches Key.CARD_TYPE ("card_type"). "gask" is also the value of
         * BranchPage.GASK.
         */
        String CARD_TYPE_ITEM = "item";
        String CARD_TYPE_GASK = "gask";

        String BACK               = "back";

        /**
         * These ACTION_TYPE_ names share a prefix with Key.ACTION_TYPE ("action_type").
         * ACTION_TYPE_LIKE and ACTION_TYPE_DISLIKE have the same strings as Action.LIKE and
         * Action.DISLIKE.
         */
        String ACTION_TYPE_CLICK       = "click";
        String ACTION_TYPE_LIKE        = "like";
        String ACTION_TYPE_COMMENT     = "comment";
        String ACTION_TYPE_FOLLOW      = "follow";
        String ACTION_TYPE_DOUBLE_CLICK      = "double_click";
        String ACTION_TYPE_VIEW_PICTURE      = "view_picture";
        String ACTION_TYPE_DANMAKU_INPUT     = "danmaku_input";
        String ACTION_TYPE_PUBLISH      = "publish";
        String ACTION_TYPE_COLLECT      = "collect";
        String ACTION_TYPE_DISLIKE      = "dislike";

        /**
         * The CLICK_ values in this block all begin with "click_", in the same order as their
         * names.
         */
        String CLICK_BUTTON = "click_button";
        String CLICK_PAUSE = "click_pause";
        String CLICK_LIST_RECOMMEND = "click_list_recommend";
        String CLICK_PLAYER_RECOMMEND = "click_player_recommend";

        /**
         * PREVIOUS_COMIC and NEXT_COMIC emit their names in lowercase. CONTACTS_LIST emits
         * "contacts_list", and Action.CONTACTS_LIST_IMPRESSION adds "_impression" to it.
         */
        String PREVIOUS_COMIC = "previous_comic";
        String NEXT_COMIC = "next_comic";
        String CONTACTS_LIST  = "contacts_list";
    }

    /**
     * Most Action values match the constant name in lowercase. The exceptions noted below read
     * differently, so search for the string rather than the constant name when matching recorded
     * data.
     */
    interface Action {
        String IMPRESSION                 = "impression";
        /**
         * "impression_staytime" joins "stay" and "time" with no underscore, as does
         * "comment_section_impression_staytime" further down.
         */
        String IMPRESSION_STAYTIME        = "impression_staytime";
        String BLOCK                      = "block";
        String SHARE                      = "share";
        String VERSION_UPDATE_NOTICE      = "version_update_notice";
        String VERSION_UPDATE_NOTICE_CLICK      = "version_update_notice_click";
        String SELECT_INTEREST_NEXT             = "select_interest_next";
        String DISLIKE                    = "dislike";
        String LIKE                       = "like";
        String INFORMATION_NEXT           = "information_next";
        /**
         * The string spells "next" in full, so search for the value rather than the constant name.
         */
        String PUBLISH_CONTENT_NETXT       = "publish_content_next";
        String REFRESH                    = "refresh";
        String GO_CHARTS                  = "go_charts";
        String GO_RELEVANT_HASHTAG        = "go_relevant_hashtag";
        String POPUPS                     = "popups";
        String EMOJI_TAB                 = "emoji_tab";
        String POPUPS_CLICK               = "popups_click";
        String ENTER_STATS                = "enter_stats";
        /**
         * Emits "publish_success" without the "event_" part of its name.
         */
        String EVENT_PUBLISH_SUCCESS      = "publish_success";
        String LAUNCH_DETAIL              = "launch_detail";
        String LOAD_MAIN                  = "load_main";
        String STAY_CHARTS                = "stay_charts";
        String STAY_SUB_CHANNEL           = "stay_sub_channel";
        String CHANNEL_TITLE_IMPRESSION   = "channel_title_impression";
        String DENOUNCE                   = "denounce";
        String SHIELD                   = "shield";
        String FOLLOW_GUIDE               = "follow_guide";
        String FOLLOW_GUIDE_CANCEL        = "follow_guide_cancel";
        String FOLLOW_HASHTAG             = "follow_hashtag";
        String FOLLOW_USER                = "follow_user";
        String FOLLOW_WORK_NEXT           = "follow_work_next";
        String HASHTAG_IMPRESSION         = "hashtag_impression";
        String STAY_PAGE_LINK             = "stay_page_link";
        String REFRESH_BUTTON_SHOW        = "refresh_button_show";
        String LOGIN_CLICK                = "login_click";
        String PUSH_PERMISSION_SHOW = "push_permission_show";
        String PUSH_PERMISSION_CLICK = "push_permission_click";
        String PUSH_PERMISSION_CHECK = "push_permission_check";
        /**
         * Emits "click_purchase", with the words in the reverse order of the constant name.
         */
        String PURCHASE_CLICK       = "click_purchase";
        String ENTER_DRAFT = "enter_draft";
        String ENTER_MYSELF = "enter_myself";
        String ENTER_FOLLOW_USER = "enter_follow_user";
        String ENTER_FOLLOWER = "enter_follower";
        String ENTER_MESSAGE = "enter_message";
        String ENTER_LIKED = "enter_liked";
        String ENTER_RECHARGE = "enter_recharge";
        String ENTER_SUB_CHANNEL = "enter_sub_channel";
        String ENTER_SERIAL = "enter_serial";
        String ENTER_FOLLOW = "enter_follow";
        String ENTER_SERIAL_DETAIL = "enter_serial_detail";
        /**
         * ENTER_CREATE_SERIAL and ENTER_CREATE_SERIAL_SUCCESS emit "create_serial" and
         * "create_serial_success". Unlike the ENTER_ constants around them, their values do not
         * begin with "enter_".
         */
        String ENTER_CREATE_SERIAL = "create_serial";
        String ENTER_CREATE_SERIAL_SUCCESS = "create_serial_success";
        String ENTER_BLOCK = "enter_block";

        String GO_COMMENT = "go_comment";
        String GO_COMMENT_LIST = "go_comment_list";
        String GO_LIKE_LIST = "go_like_list";
        String GO_PUBLISH_GANSWER = "go_publish_ganswer";

        String ENTER_SIDEBAR = "enter_sidebar";
        String ENTER_SETTINGS = "enter_settings";
        String RECHARGE = "recharge";

        String BANNER_IMPRESSION = "banner_impression";
        String CLICK_RECHARGE = "click_recharge";
        /**
         * Emits "enter_brief", and COMIC_STAY_BRIEF emits "stay_brief". Neither string contains
         * "comic".
         */
        String COMIC_ENTER_BRIEF = "enter_brief";
        String COMIC_STAY_BRIEF = "stay_brief";
        String SERIAL_IMPRESSION = "serial_impression";
        String FOLLOW_SERIAL = "follow_serial";
        String VIDEO_PLAY = "video_play";
        String VIDEO_OVER = "video_over";
        String VIDEO_FULLSCREEN_SWITCH = "video_fullscreen_switch";
        String QUICK_COMMENT_IMPRESSION = "quick_comment_impression";
        String QUICK_COMMENT_CLICK = "quick_comment_click";
        String CHANGE_QUICK_COMMENT = "change_quick_comment";
        String START_APPLY_HASHTAG = "start_apply_hashtag";
        String APPLY_HASHTAG_RESULT = "apply_hashtag_result";
        String BLOCK_HASHTAG = "block_hashtag";
        String BLOCK_USER = "block_user";
        String BLOCK_ASK = "block_ask";
        String HASHTAG_STAY_LINK = "hashtag_stay_link";
        String KEYBOARD_SWITCH = "keyboard_switch";
        String MEME_INPUT_CLICK = "meme_input_click";
        String CLIPBOARD_SWITCH = "clipboard_switch";

        String SHARE_IMPRESSION = "share_impression";
        String FEED_LOAD_MORE = "feed_load_more";

        String CHANNEL_RANK_CHANGED   = "channel_rank_changed";
        String DANMAKU_REACT   = "danmaku_react";
        /**
         * These two emit "click_danmaku_button" and "click_danmaku_confirm_button", which do not
         * follow their constant names.
         */
        String DANMAKU_INPUT_CLICK = "click_danmaku_button";
        String DANMAKU_SEND_CLICK = "click_danmaku_confirm_button";

        String COMMENT_SECTION_IMPRESSION_STAYTIME = "comment_section_impression_staytime";
        String ENTER_APPLY_HASHTAG = "enter_apply_hashtag";
        String SHARE_CARD_IMPRESSION = "share_card_impression";
        String DANMAKU_SWITCH = "danmaku_switch";
        String FEED_COVER_LOADED = "feed_cover_loaded";
        String COMMENT_IMPRESSION = "comment_impression";
        String CONTACTS_LIST_IMPRESSION = "contacts_list_impression";
        String LOGIN_USER_STATUS = "login_user_status";
        String ENTER_PARENTAL_CONTROL = "enter_parental_control";
        String ENTER_IMMERSION = "enter_immersion";
        String PARENTAL_CONTROL_CHANGE = "parental_control_change";

        /**
         * "recharge_result_status" is a separate string from Key.RECHARGE_RESULT
         * ("recharge_result"). This one sits among Action values.
         */
        String RECHARGE_RESULT_STATUS = "recharge_result_status";

        String FOLLOW_COMIC = "follow_comic";
        String ENTER_INFORMATION_CONFIRM = "enter_information_confirm";
        String MYSELF_CLICK_LOGIN = "myself_click_login";
        String FOLLOW_GASK = "follow_gask";

        /**
         * The four PUBLISH_VIDEO_ values begin with "publish_video_", which no other Action value
         * here does.
         */
        String PUBLISH_VIDEO_CHECK = "publish_video_check";
        String PUBLISH_VIDEO_COVER_SELECT = "publish_video_cover_select";
        String PUBLISH_VIDEO_PREVIEW_NEXT = "publish_video_preview_next";
        String PUBLISH_VIDEO_UPLOAD_SUCCESS = "publish_video_upload_success";
    }

    /**
     * Shares its name with Key.BRANCH_PAGE ("branch_page"). "comic" also appears in Scene and
     * Value, "hashtag" in Page, "follow"-style words elsewhere. Several values here also appear in
     * other groups, so a bare string does not show which group it came from.
     */
    interface BranchPage {
        String FREQUENT = "frequent";
        String TAG  = "tag";
        String SERIAL = "serial";
        String USER = "user";
        String COLLECT = "collect";
        String COMIC = "comic";
        String GASK = "gask";
        String LIKE = "like";
        String WORK = "work";
        String HASHTAG = "hashtag";
    }
}
