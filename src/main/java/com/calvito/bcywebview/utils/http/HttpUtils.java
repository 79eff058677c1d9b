/*
 * Holds the shared request vocabulary: string constants for form-parameter names and response
 * keys, plus a few numbers, URL prefixes and a host name. A native library loaded when the class
 * initialises supplies values that initNativeValues copies into encodeNum and into AuthConfig's
 * cached fields. Until that method runs, encodeNum stays null. toParamMap turns a legacy list of
 * HttpParam or NameValuePair objects into a name-to-value map.
 */
package com.calvito.bcywebview.utils.http;

import com.garnomex.commonbiz.auth.service.AuthConfig;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.List;

public class HttpUtils {
    /**
     * Several constants share one value; for example NICKNAME and USER_NICKNAME both hold
     * nickname. Changing one constant leaves its aliases sending the old name.
     */
    public static final String ETIME = "etime";
    public static final String EMAIL = "email";
    public static final String NICKNAME = "nickname";
    public static final String PASSWORD = "password";
    public static final String VERIFY = "verify";

    public static final String UNIVER = "univer";

    /**
     * SINA_NAME and SINA_USER_NAME hold the same string, as do ETIME and SINA_ETIME, so a change
     * to either key on the wire means editing every alias.
     */
    public static final String SINA_NAME = "sina_name";
    public static final String UIDS = "uids";

    public static final String TYPE = "type";
    public static final String SUB_TYPE = "sub_type";
    public static final String DATE = "date";
    public static final String TTYPE = "ttype";
    public static final String UNID = "unid";
    public static final String UID = "uid";
    public static final String USER_ID = "user_id";
    public static final String GAME_ID = "game_id";
    public static final String UNAME = "uname";
    public static final String AVATAR = "avatar";
    public static final String FID = "fid";

    public static final String TOKEN = "token";
    public static final String SELF_INTRO = "self_intro";

    public final static String USER_NICKNAME = "nickname";

    public final static String BIRTHDAY = "birthday";


    public final static String SET_SELF_INTRO = "set_self_intro";
    public static final String REQUEST_SOURCE = "request_source";
    public final static String USER_PROFILE_UPLOAD_TYPE = "user_profile_upload_type";
    /**
     * Passed to PatchProxy.proxy by initNativeValues; when the proxy reports a call as supported,
     * the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String COLLECTION_ITEM_CTIME = "collection_item_ctime";
    public static final String COLLECTION_ITEM_OT = "collection_item_ot";
    public static final String COMMENT_ID = "comment_id";
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_TYPE = "item_type";
    public static final String ITEM_SET_ID = "item_set_id";
    public static final String COLLECTION_ID = "collection_id";
    public static final String SUB = "sub";
    public static final String P_TYPE = "p_type";
    public static final String PATHS = "paths";
    public static final String INTRO = "intro";
    public static final String WORK = "work";
    public static final String CONTENT = "content";
    public static final String SUMMARY = "summary";
    public static final String ANONYMOUS = "anonymous";
    public static final String FILTER = "filter";
    public static final String NAME = "name";
    public static final String WORK_NAME = "work_name";
    public static final String TAG_NAME = "tag_name";
    public static final String TAG_NAMES = "tag_names";
    public static final String QUERY = "query";
    /**
     * Scheme prefixes that include the two slashes, so they can be tested against or prepended to
     * a host directly.
     */
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    public static final String URL = "url";
    public static final String WORK_KEY = "work";
    public static final String TAG = "tag";
    /**
     * SESSION_KEY and SESSION_KEY_R hold the same session_key name that GroupRequestUtils writes
     * as a literal.
     */
    public static final String SESSION_KEY = "session_key";
    public static final String ENTER_TYPE = "enter_type";
    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String TITLE = "title";
    public static final String COUNT = "count";
    public static final String GID = "gid";
    public static final String UA_ID = "ua_id";
    public static final String EVENT_ID = "event_id";
    public static final String TAG_ID = "tag_id";
    public static final String REPLY_ID = "reply_id";
    public static final String ID = "id";
    public static final String MID = "mid";
    public static final String CTIME = "ctime";
    public static final String MTIME = "mtime";
    public static final String TAB_TYPE = "tab_type";
    public static final String TAB_ID = "tab_id";
    public static final String ES_ID = "es_id";
    public static final String WID = "wid";
    public static final String P = "p";
    public static final String PTYPE = "ptype";
    public static final String BID = "bid";
    public static final String PATH = "path";
    public static final String OUID = "ouid";
    public static final String LIMIT = "limit";
    public static final String POST_USER_ID = "post_user_id";
    /**
     * Mutable, unlike the constants around it: it stays null until initNativeValues stores the
     * native getEncodeNum result.
     */
    public static String encodeNum;
    /**
     * PAGE and PAGE_INDEX share the value page.
     */
    public static final String PAGE = "page";
    public static final String CIRCLE_TYPE = "circle_type";
    public static final String CIRCLE_ID = "circle_id";
    public static final String CIRCLE_NAME = "circle_name";
    public static final String SORT = "sort";
    public final static String FOLLOWING_CIRCLE_COUNT = "following_circle_count";
    public final static String FOLLOWING = "following";
    public final static String FOLLOWER = "follower";
    public final static String PAGE_INDEX = "page";
    public final static String PAGE_SIZE = "page_size";
    public final static String SIZE = "size";
    /**
     * P_PARAM and P_QUERY hold the same value as P.
     */
    public final static String P_PARAM = "p";
    public static final String POST_TOKEN = "post_token";
    public static final String ORDER = "order";
    public static final String PAYMENT = "payment";
    public static final String GET_POST = "get_post";
    public static final String LOGIN_NEED_LOGIN = "loginNeedLogin";
    /**
     * StatusCodeUtils.dealStatusCode compares the response status against this same number before
     * routing to the login page, but it uses its own literal, so both places must change together.
     */
    public static final int STATUS_NEED_LOGIN = 94578;
    public static final String TAG_LIST = "tag_list";
    public static final String UT_IDS = "ut_ids";
    public static final String CIRCLE_LIST = "circle_list";
    public static final String COVER_THUMB_TYPE = "cover_thumb_type";
    public static final String ORDER_TYPE = "order_type";
    public static final String ITEM_OFFSET = "item_offset";
    public static final String FEED_TYPE = "feed_type";
    /**
     * CONTENT_TYPE repeats TYPE's value under a different name.
     */
    public static final String CONTENT_TYPE = "type";
    public static final String TAGS = "tags";
    public static final String FACE = "face";
    public static final String STYPE = "stype";
    public static final String IS_OPEN = "is_open";
    public static final String SEX = "sex";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String P_QUERY = "p";
    public static final String RANK_TYPE = "rank_type";
    public static final String AUTHORITY = "authority";
    public static final String MOBILE = "mobile";
    public static final String CODE = "code";
    /**
     * A host name, not a parameter key like the constants around it.
     */
    public static final String API_HOST = "api.service.example";
    public static final String ZG_ID = "zg_id";
    public static final String ZP_ID = "zp_id";
    public static final String ZPS_ID = "zps_id";
    public static final String CART_ID = "cart_id";
    public static final String ADDRESS = "address";
    public static final String SN = "sn";
    public static final String MULTI = "multi";
    public static final String EDIT_MULTI = "edit_multi";
    public static final String GRID_TYPE = "grid_type";
    public static final String W_PARAM = "w";
    public static final String H_PARAM = "h";
    public static final String MESSAGE = "message";
    public static final String MESSAGE_ID = "message_id";
    public static final String STATUS = "status";
    public static final String DO_FOLLOW = "dofollow";
    public static final String UNFOLLOW = "unfollow";
    public static final String FIRST_ENTER = "first_enter";
    public static final String REFRESH_NUM = "refresh_num";
    public static final String REASON = "reason";
    /**
     * An int, unrelated to the COUNT key string despite the similar name.
     */
    public static final int COUNT_VALUE = 3;
    /**
     * USER_TYPE, USER and USER_PARAM all hold user.
     */
    public static final String USER_TYPE = "user";
    public static final String ITEM = "item";
    public static final String DURATION_TYPE = "duration_type";
    public static final String DATA = "data";
    public static final String ERROR = "error";
    public static final String SUCCESS = "success";
    public static final String NODATA = "nodata";
    public static final String SINCE = "since";
    public static final String SINCE_NANO = "since_nano";
    public static final String SOURCE = "source";
    public static final String FOLLOW = "follow";
    public static final String SQUARE = "square";
    public static final String USER = "user";
    public static final String DIRECTION = "direction";
    public static final String REFRESH = "refresh";
    public static final String LOADMORE = "loadmore";
    public static final String APP = "app";
    public static final String SESSION_KEY_R = "session_key";
    public static final String USER_PARAM = "user";
    public static final String PASS = "pass";
    public static final String SINA_TOKEN = "sina_token";
    public static final String SINA_ETIME = "etime";
    public static final String SINA_USER_NAME = "sina_name";
    public static final String QQ_UNID = "qq_unid";
    public static final String QQ_TOKEN = "qq_token";
    public static final String QQ_NAME = "qq_name";

    static {
        // Loads the native library before any native method below can run. A load failure is only
        // printed, so the class still initialises, and a later call to one of the native methods
        // then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("random");
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Implemented in the loaded library; initNativeValues reads getEncodeNum, getWeibo and
     * getWeixin.
     */
    private static native String getEncodeNum();

    public static native String getWeibo();

    private static native String getQQ();

    private static native String getWeixin();


    /**
     * Each call runs the native getters again and overwrites all three target fields, so repeated
     * calls are harmless but not free.
     */
    public static void initNativeValues() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2134).isSupported) {
            return;
        }
        encodeNum = getEncodeNum();
        // The Weibo value goes into cachedState and the Weixin value into cachedAppId; this
        // pairing comes only from these two lines, not from matching field names.
        AuthConfig.cachedState = getWeibo();
        AuthConfig.cachedAppId = getWeixin();
    }

    /** The form params of a legacy request: each HttpParam's (or NameValuePair's) name and value, in list order. */
    public static HashMap<String, String> toParamMap(List<?> params) {
        // A new map is returned on every call; it is empty when params is null or holds no
        // recognised elements.
        HashMap<String, String> map = new HashMap<>();
        if (params != null) {
            for (Object param : params) {
                // HttpParam is tested first, so an object that is both an HttpParam and a
                // NameValuePair is read through HttpParam's getters; any other element type is
                // skipped without notice.
                if (param instanceof HttpParam) {
                    // A later entry overwrites an earlier one with the same name, so a list
                    // holding a=1 then a=2 yields a map with a=2.
                    map.put(((HttpParam) param).getName(), ((HttpParam) param).getValue());
                } else if (param instanceof org.apache.http.NameValuePair) {
                    // Null names and values are stored as they come, since HashMap permits a null
                    // key and null values.
                    map.put(((org.apache.http.NameValuePair) param).getName(), ((org.apache.http.NameValuePair) param).getValue());
                }
            }
        }
        return map;
    }
}
