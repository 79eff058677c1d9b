/*
 * Shared request and response keys, flags, error codes, endpoint pieces and referrer settings used
 * across the deeplink SDK. There is no logic here; every member is a constant, and all except
 * ZLINK_CLICK_TIME_KEY are public.
 */
package com.bytedance.ug.sdk.deeplink;

public class DeeplinkConstants {
    public static final String DID_KEY = "did";
    public static final String OS_VERSION_KEY = "os_version";
    public static final String CB_KEY = "cb";
    public static final String AID_KEY = "aid";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String DEFAULT_SCHEME_KEY = "default_scheme";
    public static final String SCHEME_KEY = "scheme";
    public static final String TOTAL_DURATION_KEY = "total_duration";
    /**
     * Integer forms of an on/off switch, where 1 means on and 0 means off.
     */
    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_DISABLED = 0;

    public static final String ZLINK_DATA_KEY = "zlink_data";
    public static final String ZLINK_SOURCE = "zlink";
    public static final String ZLINK_TOKEN_KEY = "zlink_token";
    public static final String ZLINK_UPDATE_VERSION_CODE_KEY = "zlink_update_version_code";
    /**
     * This key is package-private, unlike its neighbours, so only classes in this package can
     * refer to it.
     */
    static final String ZLINK_CLICK_TIME_KEY = "zlink_click_time";
    public static final String APP_ID_KEY = "app_id";
    public static final String SDK_VERSION_KEY = "sdk_version";

    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";
    public static final String DEVICE_PLATFORM_KEY = "device_platform";
    public static final String PLATFORM_ANDROID = "android";
    public static final String UG_CODE_KEY = "ug_code";

    public static final String IS_NOT_FIRST_INSTALLED_KEY = "is_not_first_installed";
    public static final String IS_NOT_FIRST_INSTALLED_REFERRER_KEY = "is_not_first_installed_for_referrer";
    public static final String SETTINGS_TIME_KEY = "settings_time";
    public static final String LUCKYCAT_TOKEN_HEADER = "luckycat-token";
    public static final String ERR_NO_KEY = "err_no";
    public static final String ERR_TIPS_KEY = "err_tips";
    public static final String MESSAGE_KEY = "message";
    public static final String ATTRITION_FLAG_KEY = "attrition_flag";
    public static final String CODE_KEY = "code";
    public static final String DATA_KEY = "data";
    public static final String INVITATION_CODE_KEY = "invitation_code";
    public static final String SELF_INVITATION_CODE_KEY = "self_invitation_code";
    public static final String INVITE_CODE_KEY = "invite_code";
    public static final String EXTRA_KEY = "extra";
    public static final String FISSION_BIND_INFO_KEY = "fission_bind_info";

    /**
     * Error codes fall into three groups: -1 and -2 for failures, 0 for success, and values from
     * 10001 upward for the specific conditions each constant names.
     */
    public static final int ERROR_CODE_ERROR = -1;
    public static final int ERROR_CODE_FAILED = -2;
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_NOT_LOGIN = 10001;
    public static final int ERROR_CODE_TOKEN_INVALID = 10003;
    public static final int ERROR_CODE_ALREADY_BOUND = 12003;
    public static final int ERROR_CODE_LIMIT = 12004;

    /**
     * SHARE_API_URL is HOST followed by SHARE_API_PATH, so changing one of these without the
     * others leaves them out of step.
     */
    public static final String SHARE_API_URL = "https://api.example/luckycat/share_api/v1/";

    public static final String SHARE_API_PATH = "/luckycat/share_api/v1/";
    /**
     * These paths have no leading slash, so appending them to SHARE_API_URL or SHARE_API_PATH,
     * which both end in a slash, produces no double slash.
     */
    public static final String GET_INVITE_CODE_PATH = "share/get_invite_code";
    public static final String POST_INVITE_CODE_PATH = "share/post_invite_code";

    public static final String HOST = "https://api.example";

    /**
     * Referrer status values are not consecutive because 3 is unused (UNKNOWN 0, PENDING 1, DONE
     * 2, FAILED 4). Compare statuses against the named constants, not by numeric order.
     */
    public static final int REFERRER_STATUS_UNKNOWN = 0;
    public static final int REFERRER_STATUS_PENDING = 1;
    public static final int REFERRER_STATUS_DONE = 2;
    public static final int REFERRER_STATUS_FAILED = 4;
    public static final String HUAWEI_CHANNEL = "huawei";
    /**
     * A content URI for one app store's referrer data, used together with the channel name above
     * and the upload URL and upload type below.
     */
    public static final String HUAWEI_REFERRER_URI = "content://com.huawei.appmarket.commondata/item/5";
    public static final String HUAWEI_REFERRER_UPLOAD_URL = "https://referrer.example/ug/ad/display/store_referrer";
    public static final String HW_REFERRER_UPLOAD_TYPE = "hw_referrer_upload";
}
