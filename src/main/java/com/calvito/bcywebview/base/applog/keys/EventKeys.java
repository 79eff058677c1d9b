/*
 * Fixes, in one place, the strings that analytics events use as keys and values, so every call
 * site spells them alike. Every member is a public static final constant, so there is no state to
 * share and no call order to keep. Keys and values sit in one flat namespace, divided only by the
 * section comments. Several names carry identical text, so a logged event cannot show which
 * constant produced it. Being compile-time constants, the values are copied into each calling
 * class at build time, so changing one means rebuilding its users.
 */
package com.calvito.bcywebview.base.applog.keys;

/**
 * <p/>
 * 日志中的所有key及value，用来规定好埋点命名的规则，方便查看统计
 */
public class EventKeys {

    /*****************************Keys**************************************/
    //单独使用。
    public static final String SEARCH_RANK = "search_rank";
    public static final String LINK_POSITION = "link_position";
    /**
     * STAY_TIME and STAY_DURATION further down are both "stay_time", so whichever one a caller
     * picks, the same field name ends up in the log.
     */
    public static final String STAY_TIME = "stay_time";
    public static final String SEARCH_PURPOSE = "search_purpose";

    /***********************************Values**********************************/
    //====================================1======================================
    public static final String FLAG_TRUE = "1";
    public static final String FLAG_FALSE = "0";

    public static final String LIST_PAGE = "list";
    public static final String DETAIL_PAGE = "detail";
    public static final String SEARCH_PAGE = "search";
    public static final String HOME_PAGE = "home";
    /**
     * DEFAULT_VALUE is the word "default"; SEARCH_DEFAULT further down is the different string
     * "search_default", so the two cannot stand in for each other.
     */
    public static final String DEFAULT_VALUE = "default";
    public static final String PUSH = "push";
    public static final String MOBILE = "mobile";
    public static final String PHONE = "phone";
    /**
     * GASK_DETAIL, GASK and GANSWER are three separate strings; NEXT_GANSWER further down adds a
     * next_ prefix to the last one and is a fourth, distinct value.
     */
    public static final String GASK_DETAIL = "gask_detail";
    public static final String GASK = "gask";
    public static final String GANSWER = "ganswer";
    public static final String USER_PROFILE = "user_profile";
    public static final String CHARTS = "charts";
    public static final String FILTER = "filter";
    public static final String EVENT = "event";
    public static final String FIRST_LAUNCH = "first_launch";
    public static final String SUBSCRIBE_SERIAL = "subscribe_serial";
    public static final String NEXT = "next";
    public static final String PREVIOUS = "previous";
    /**
     * CLICK_PUSH ("click_push") and PUSH_CLICK further down ("push_click") differ only in word
     * order, yet they are distinct strings, so choosing the wrong one records a different event
     * name.
     */
    public static final String CLICK_PUSH = "click_push";
    public static final String CURRENT_PAGE = "current_page";
    public static final String SERIAL_DETAIL = "serial_detail";
    /**
     * MY_FAVORITE, MY_COLLECT and the later COLLECT are three separate strings; "my_collect" and
     * "collect" do not match each other in an exact search.
     */
    public static final String MY_FAVORITE = "my_favorite";
    public static final String MY_COLLECT = "my_collect";
    public static final String MY_HASHTAG = "my_hashtag";
    public static final String HISTORY = "history";
    public static final String RELEVANT_HASHTAG = "relevant_hashtag";
    public static final String NOTE = "note";
    public static final String VIDEO = "video";
    public static final String ARTICLE = "article";
    public static final String WEIXIN = "weixin";
    public static final String WEIXIN_MOMENT = "weixin_moment";
    public static final String QQ = "qq";
    public static final String WEIBO = "weibo";
    public static final String QZONE = "qzone";
    public static final String OTHER = "other";
    public static final String DISCUSS = "discuss";
    public static final String MORE_DISCUSS = "more_discuss";
    public static final String LOAD_MAIN = "load_main";
    /**
     * SELF ("self") and MYSELF ("myself") further down are separate values, and nothing in this
     * class merges them.
     */
    public static final String SELF = "self";
    public static final String ANIMATION_SET = "animation_set";
    public static final String HASHTAG_PAGE = "hashtag_page";
    /**
     * HASHTAG has the same text as HASHTAG_TYPE further down, just as USER matches USER_TYPE,
     * DISCUSS matches DISCUSS_TYPE and CONTENT matches CONTENT_TYPE; swapping one of these names
     * for its twin leaves the output unchanged.
     */
    public static final String HASHTAG = "hashtag";
    public static final String CHANNEL = "channel";
    public static final String NEW = "new";
    public static final String HOT = "hot";
    public static final String FINISHED = "finished";
    /**
     * FOLLOW_HASHTAG_CLICK further down is also "follow_hashtag", so events sent under either name
     * are identical in the log.
     */
    public static final String FOLLOW_HASHTAG = "follow_hashtag";
    public static final String FOLLOW_SERIAL = "follow_serial";
    public static final String CIRCLE = "circle";
    public static final String GROUP = "group";
    public static final String QUESTION = "question";
    public static final String WORK = "work";
    public static final String TAG = "tag";
    public static final String GAME = "game";
    public static final String CONTENT = "content";
    public static final String DISCOVERY = "discovery";
    public static final String COS = "cos";
    public static final String DRAW = "draw";
    public static final String NOVEL = "novel";
    public static final String FOLLOW = "follow";
    public static final String OUTSIDE_SEARCH = "outside_search";
    public static final String ANIMATION = "animation";
    public static final String MYSELF = "myself";
    public static final String PROFILE = "profile";
    public static final String CLICK_ITEM = "click_item";
    public static final String CLICK_COMMENT = "click_comment";
    public static final String COMMENT = "comment";
    public static final String REPLY = "reply";
    public static final String ITEM = "item";
    public static final String USER = "user";
    public static final String WIFI_OFF = "wifi_off";
    public static final String SERIAL = "serial";
    public static final String SOURCE_PAGE = "source_page";
    public static final String DELETE_ACCOUNT = "delete_account";
    public static final String MODIFY_PASSWORD = "modify_password";
    public static final String FREQUENT_HASHTAG = "frequent_hashtag";
    public static final String RECOMMEND_HASHTAG = "recommend_hashtag";
    public static final String SAME_ORIGINAL_HASHTAG = "same_original_hashtag";
    public static final String SAME_HOBBY_HASHTAG = "same_hobby_hashtag";

    /**
     * Both values start with click_ and end in _recommend; only the middle word tells them apart,
     * so a filter on the suffix alone picks up both.
     */
    public static final String CLICK_LIST_RECOMMEND = "click_list_recommend";
    public static final String CLICK_PLAYER_RECOMMEND = "click_player_recommend";

    public static final String AUTO = "auto";
    public static final String MANUAL = "manual";

    public static final String CLICK_BOTTOM_TAG = "click_bottom_tag";
    public static final String CLICK_TOP_TAG = "click_top_tag";

    public static final String CLICK_HOT_COMMENT = "click_hot_comment";

    //热门
    public static final String DAILY_CYCLE = "daily";
    public static final String WEEKLY_CYCLE = "weekly";

    //新秀
    public static final String ROOKIE = "rookie";
    public static final String DAILY = "daily";
    /**
     * "3_day" is the only value in the class that starts with a digit, so the constant name spells
     * the number out while the logged text does not.
     */
    public static final String THREE_DAY = "3_day";
    public static final String WEEKLY = "weekly";
    //总榜

    public static final String MONTHLY = "monthly";

    public static final String NOTIFY = "notify";
    public static final String ALERT = "alert";
    public static final String HOT_BANNER = "hot_banner";
    public static final String MAIN_BANNER = "main_banner";
    public static final String BIG = "big";
    public static final String SMALL = "small";

    public static final String BACK = "back";

    public static final String CLICK_PAUSE = "click_pause";
    public static final String BACKGROUND = "background";

    public static final String INPUT_KEYWORDS = "input_keywords";
    public static final String HOT_KEYWORDS = "hot_keywords";
    public static final String HISTORY_KEYWORDS = "history_keywords";
    public static final String CORRELATE = "correlate";
    /**
     * LIST_HOTKEYWORDS writes "hotkeywords" as one word, while HOT_KEYWORDS uses "hot_keywords",
     * so a search for one spelling misses the other.
     */
    public static final String LIST_HOTKEYWORDS = "list_hotkeywords";

    //搜索页搜索keyword type类
    public static final String CONTENT_TYPE = "content";
    public static final String ALL = "all";
    public static final String USER_TYPE = "user";
    public static final String HASHTAG_TYPE = "hashtag";
    public static final String COMIC = "comic";
    public static final String DISCUSS_TYPE = "discuss";
    //搜索页内tab切换
    public static final String SEARCH_USER = "search_user";
    public static final String SEARCH_DISCUSS = "search_discuss";
    public static final String SEARCH_DEFAULT = "search_default";
    public static final String SEARCH_CIRCLE = "search_circle";
    public static final String SEARCH_GAME = "search_game";

    //绑定手机号
    public static final String MOBILE_BIND = "mobile_bind";
    public static final String UNBIND = "unbind";

    //手机号注册登录
    public static final String ACCOUNT_BIND = "account_bind";
    public static final String ACCOUNT_UNBIND = "account_unbind";
    public static final String MOBILE_REGISTER = "mobile_register";
    public static final String MOBILE_LOGIN = "mobile_login";

    //更改手机号
    public static final String CHANGE_MOBILE = "change_mobile";

    public static final String CURRENT_BRANCH_PAGE = "current_branch_page";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String REFRESH = "refresh";

    public static final String FOLLOW_HASHTAG_CLICK = "follow_hashtag";

    //注册事件
    public static final String LOGIN_USER_STATUS = "login_user_status";

    //终端消息弹窗与banner
    public static final String ALERT_SHOW = "alert_show";
    public static final String ALERT_CLICK = "alert_click";

    /**
     * START_SEARCH and CANCEL_SEARCH put the verb first, while SEARCH_CNT, SEARCH_LIST and
     * SEARCH_SUG_REQUEST lead with search, so a filter on the "search_" prefix misses the first
     * two.
     */
    public static final String START_SEARCH = "start_search";
    public static final String CANCEL_SEARCH = "cancel_search";
    public static final String KEYWORD_IMPRESSION = "keyword_impression";

    public static final String STAY_SEARCH_LINK = "stay_search_link";
    public static final String SEARCH_SUG_REQUEST = "search_sug_request";

    public static final String SEARCH_CNT = "search_cnt";

    public static final String SEARCH_LIST = "search_list";

    //注册事件
    public static final String REGISTER_SUCCESS = "register_success";
    public static final String REGISTER_CLICK = "register_click";
    public static final String CLOSE_LOGIN = "close_login";

    public static final String HANG_OUT = "hang_out";
    public static final String PUBLISH_CLICK = "publish_click";

    public static final String MOBILE_BIND_PAGE_LAUNCH = "mobile_bind_page_launch";
    public static final String FOLLOW_PEOPLE_NEXT = "follow_people_next";
    public static final String FOLLOW_HASHTAG_NEXT = "follow_hashtag_next";
    public static final String INFORMATION_CONFIRM = "information_confirm";
    public static final String VERIFICATION_LAUNCH = "verification_launch";
    public static final String GET_VERIFICATION_CLICK = "get_verification_click";


    //====================================2======================================
    //=============视频播放=================
    public static final String VIDEO_PLAY = "video_play";
    public static final String VIDEO_OVER = "video_over";
    //=============正在播放界面=================
    public static final String NONE = "none";
    public static final String UP = "up";
    public static final String DOWN = "down";
    //=============开关=================
    public static final String ON = "on";
    public static final String OFF = "off";
    //=============个人主页------传值=================
    public static final String PROFILE_FEED = "profile_feed";
    public static final String HOOKUP_BUTTON = "hookup_button";
    public static final String MESSAGE_COMMENT = "message_comment";
    public static final String MESSAGE_ALERT = "message_alert";
    public static final String MY_MESSAGE = "my_message";
    public static final String MY_HOOKUP = "my_hookup";
    public static final String NEXT_GANSWER = "next_ganswer";
    /**
     * SPLASH_SCREEN_EVENT further down is also "splash_screen", so the two names write identical
     * text.
     */
    public static final String SPLASH_SCREEN = "splash_screen";
    //=============键盘=================
    public static final String KEYBOARD = "keyboard";
    /**
     * EMOJI, STICKER, EMOTICON and FREQUENT are four separate strings; EMOJI_TAB and
     * KEYBOARD_SWITCH further down are different values again.
     */
    public static final String EMOJI = "emoji";
    public static final String STICKER = "sticker";
    public static final String EMOTICON = "emoticon";
    public static final String FREQUENT = "frequent";
    //零值
    public static final String EMPTY = "";
    /**
     * STATUS_CODE and TIMEOUT_MILLIS are ints among String constants, so they cannot go where a
     * String value is expected without being converted first.
     */
    public static final int STATUS_CODE = 312;
    /**
     * 60000 milliseconds is 60 seconds; code that needs seconds divides by 1000, e.g. 60000 / 1000
     * = 60.
     */
    public static final int TIMEOUT_MILLIS = 60000;//超时时间
    public static final String GO_DETAIL = "go_detail";
    public static final String CLICK_COMMENT_CONFIRM_BUTTON = "click_comment_confirm_button";
    public static final String SHARE = "share";
    public static final String GO_TO_PUBLISH = "go_to_publish";
    public static final String LOGIN_LAUNCH = "login_launch";
    public static final String SOURCE_BRANCH_PAGE = "source_branch_page";
    /**
     * 主页和频道左右滑动的事件，包括我关注的和推荐
     */
    public static final String UP_DIRECTION = "up";
    public static final String DOWN_DIRECTION = "down";
    /**
     * RECOMMEND_CHANNEL_SWITCH, RECOMMEND_CHANNEL and RECOMMEND_CHANNEL_IMPRESSION further down
     * share the recommend_channel stem, but they are three different strings.
     */
    public static final String RECOMMEND_CHANNEL_SWITCH = "recommend_channel_switch";
    /**
     * 主页其他事件
     */
    public static final String CARD_FOLLOW = "card_follow";
    public static final String MY_FOLLOW_USER = "my_follow_user";
    public static final String FOLLOW_GUIDE = "follow_guide";
    public static final String SELECT_PICTURE = "select_picture";
    public static final String CLICK_LIKE_BUTTON = "click_like_button";

    public static final String GO_MORE_DISCUSS = "go_more_discuss";
    //开屏页
    public static final String SCAN_APP = "scan_app";

    //我关注的
    public static final String LANE_FOLLOW = "lane_follow";


    //信息确认页
    public static final String ENTER_INFORMATION_CONFIRM = "enter_information_confirm";

    //大家聊聊tab相关
    public static final String ENTER_HOOKUP = "enter_hookup";
    /**
     * The values below share the "enter_" prefix with ENTER_INFORMATION_CONFIRM above and
     * ENTER_IMAGE_DETAIL and ENTER_SEGMENT further down, so a single prefix filter collects all of
     * them.
     */
    public static final String ENTER_EVENT = "enter_event";
    public static final String ENTER_REGISTER_PAGE = "enter_register_page";
    public static final String ENTER_TAB = "enter_tab";
    public static final String ENTER_MESSAGE = "enter_message";
    public static final String ENTER_LETTER = "enter_letter";
    public static final String ENTER_FAVORITE = "enter_favorite";
    public static final String ENTER_FOLLOW = "enter_follow";
    public static final String ENTER_FEEDING = "enter_feeding";
    public static final String ENTER_HISTORY_LOG = "enter_history_log";
    public static final String ENTER_GAME = "enter_game";
    public static final String ENTER_HASHTAG = "enter_hashtag";
    public static final String ENTER_PROFILE = "enter_profile";
    public static final String ENTER_AUTHOR_RECOMMEND = "enter_author_recommend";

    //视频播放
    public static final String VIDEO_FULLSCREEN_SWITCH = "video_fullscreen_switch";

    //点击游戏横幅
    public static final String PLAY_GAME = "play_game";

    //点击评论图标、点击评论按钮、创建评论页、提交评论
    public static final String GO_COMMENT = "go_comment";

    public static final String GO_SERIAL_DETAIL = "go_serial_detail";

    //点击收藏按钮
    public static final String COLLECT = "collect";

    //点击进入到排行榜
    public static final String GO_CHARTS = "go_charts";
    /**
     * These share stems with STAY_CHARTS and STAY_VIDEO_CHARTS further down, but each of the four
     * is a different string.
     */
    public static final String GO_VIDEO_CHARTS = "go_video_charts";

    //点击推送消息
    public static final String PUSH_CLICK = "push_click";

    //push通知横幅点击开启推送、用户点击同意以及用户拒绝
    public static final String PUSH_PERMISSION_CLICK = "push_permission_click";
    public static final String PUSH_PERMISSION_SHOW = "push_permission_show";

    //点击进入热门排行
    public static final String HASHTAG_FILTER = "hashtag_filter";

    //发起hookup
    public static final String START_HOOKUP = "start_hookup";
    public static final String PUBLISH_HOOKUP = "publish_hookup";
    public static final String REPLY_HOOKUP = "reply_hookup";
    public static final String IGNORE_HOOKUP = "ignore_hookup";

    //=============我的关注页面--banner日志需求=================
    public static final String BANNER_CLICK = "banner_click";
    public static final String SPLASH_SCREEN_EVENT = "splash_screen";

    public static final String CLICK_COMMENT_PICTURE = "click_comment_picture";
    public static final String VIDEO_SWITCH_AUTO_CLICK = "video_switch_auto_click";

    //=============查看详情页面--点击评论输入框--点击键盘切换--点击键盘emoji tab切换=================
    public static final String COMMENT_INPUT_CLICK = "comment_input_click";
    public static final String KEYBOARD_SWITCH = "keyboard_switch";
    public static final String EMOJI_TAB = "emoji_tab";

    //点击弹幕、点击弹幕确认键、弹幕开关
    public static final String CLICK_DANMAKU_BUTTON = "click_danmaku_button";
    /**
     * Both danmaku click values carry the click_ prefix; DANMAKU_SWITCH does not.
     */
    public static final String CLICK_DANMAKU_CONFIRM_BUTTON = "click_danmaku_confirm_button";
    public static final String DANMAKU_SWITCH = "danmaku_switch";

    //推荐频道、banner页
    public static final String BANREC = "banrec";
    /**
     * POSITION is the bare word "position", distinct from LINK_POSITION ("link_position") near the
     * top.
     */
    public static final String POSITION = "position";

    //发现关注引导页“关于关注轨道”按钮点击
    public static final String FOLLOW_HASHTAG_GUIDE = "follow_hashtag_guide";

    //点击大图事件
    public static final String ENTER_IMAGE_DETAIL = "enter_image_detail";

    //各大tab驻留时长
    public static final String STAY_TAB = "stay_tab";

    //key:stay_time
    public static final String STAY_DURATION = "stay_time";
    public static final String STAY_HASHTAG = "stay_hashtag";
    public static final String STAY_CHARTS = "stay_charts";
    public static final String STAY_VIDEO_CHARTS = "stay_video_charts";


    //banner图曝光
    public static final String IMPRESSION_STAYTIME = "impression_staytime";
    public static final String IMPRESSION_PASS = "impression_pass";

    public static final String IMPRESSION = "impression";
    public static final String BANNER_IMPRESSION = "banner_impression";
    public static final String RECOMMEND_CHANNEL_IMPRESSION = "recommend_channel_impression";

    //===============================我的主页频道日志=============================
    public static final String ENTER_SEGMENT = "enter_segment";
    public static final String STAY_SEGMENT = "stay_segment";
    public static final String ENTRANCE = "entrance";
    public static final String STAY_PROFILE = "stay_profile";
    /**
     * From here to the end, most constants end in _id, _name or _type; each holds only the literal
     * text shown, and whatever is logged alongside it comes from the caller.
     */
    public static final String AUTHOR_ID = "author_id";
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_TYPE = "item_type";
    public static final String SET_ID = "set_id";
    public static final String SET_NAME = "set_name";
    //====================================3======================================
    public static final String GROUP_ASK_ID = "group_ask_id";
    public static final String CARD_TYPE = "card_type";
    public static final String HASHTAG_ID = "hashtag_id";
    /**
     * TYPE is the bare word "type"; ITEM_TYPE, CARD_TYPE, CHARTS_TYPE and SEARCH_TYPE are each a
     * different, prefixed string.
     */
    public static final String TYPE = "type";
    public static final String HASHTAG_NAME = "hashtag_name";

    //排行榜相关
    public static final String CHARTS_NAME = "charts_name";
    public static final String CHARTS_TYPE = "charts_type";
    public static final String CHARTS_CYCLE = "charts_cycle";

    //热门-频道相关
    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_NAME = "channel_name";
    public static final String RECOMMEND_CHANNEL = "recommend_channel";

    /**
     * KEY_WORDS splits the word as "key_words", unlike the keyword values earlier in the class,
     * which write "keywords" joined.
     */
    public static final String KEY_WORDS = "key_words";
    public static final String SEARCH_ID = "search_id";
    public static final String SEARCH_TYPE = "search_type";

}
