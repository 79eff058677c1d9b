package com.ss.android.downloadlib.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ================================
 * 描    述：下载常量
 * <p>
 * ================================
 */
public class DownloadConstants {

    /**
     * Source retention: the annotation is dropped at compile time and only marks intended use.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScopeMarker {
    }

    /**
     * Also source-only. Its fields are implicitly public static final ints and can be used without
     * the annotation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigFlags {
        int FLAG_A = 3;
        int FLAG_B = 4;
        int FLAG_C = 5;
        int FLAG_D = 7;
    }

    /**
     * Other code and any stored data see the string values, not the constant names. Renaming a
     * constant is harmless; changing a value is not.
     */
    public static final String KEY_CLEANUP = "cleanup";
    public static final int STATUS_CODE_3000 = 3000;
    public static final int STATUS_CODE_3001 = 3001;
    public static final int STATUS_CODE_3002 = 3002;
    public static final int STATUS_CODE_3010 = 3010;
    public static final int STATUS_CODE_3011 = 3011;
    public static final String KEY_EXT_VALUE = "ext_value";
    public static final String KEY_SCENE = "scene";
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;
    public static final String KEY_EXTRA = "extra"; // 额外数据
    public static final String EXTRA_EXT_VALUE = "ext_value";

    public static final String KEY_POSITION = "position";

    public static final String KEY_LOG_EXTRA = "log_extra";
    public static final String KEY_IS_ENABLE_BACKDIALOG = "is_enable_backdialog";
    public static final String KEY_AD_ID = "ad_id";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_FORCE_UPDATE = "force_update";
    public static final String KEY_NOTIFICATION_JUMP_URL = "notification_jump_url";
    public static final String KEY_EXTRA_JSON = "extra_json";
    public static final String KEY_SHOW_TOAST = "show_toast";
    public static final String KEY_BUSINESS_TYPE = "business_type";

    public static final int HTTP_OK = 200;
    /**
     * 5 * 60 * 1000L = 300,000 ms. The last factor is long, so the product is a long.
     */
    public static final long INTERVAL_FIVE_MINUTES = 5 * 60 * 1000L;
    public static final long INTERVAL_TEN_SECONDS = 10 * 1000L;
    /**
     * 60 * 60 * 1000L = 3,600,000 ms.
     */
    public static final long INTERVAL_ONE_HOUR = 60 * 60 * 1000L;

    public static final String KEY_DELAY_INSTALL = "delay_install";

    /**
     * The standard MIME type of an APK file.
     */
    public static final String MIME_TYPE_APK = "application/vnd.android.package-archive";
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String OPEN_URL = "open_url";
    public static final String KEY_MISC_CONFIG = "misc_config";
    public static final String KEY_MARKET = "market";

    public static final long TIMEOUT_FIVE_MINUTES = 5 * 60 * 1000L;

    public static final int SWITCH_OFF = 0;
    public static final long DELAY_FIVE_MINUTES = 5 * 60 * 1000L;

    public static final int SWITCH_ON = 1;
    public static final int DEFAULT_SWITCH_ON = 1;
    public static final int DEFAULT_ENABLE = 1;

    /**
     * These codes are strings, so compare them with equals(), not ==.
     */
    public static final String SOURCE_ONE = "1";
    public static final String STR_TWO = "2";
    public static final String STR_THREE = "3";
    public static final String STR_FOUR = "4";
    public static final String STR_FIVE = "5";
    public static final String STR_SIX = "6";

    public static final String STR_SEVEN = "7";
    public static final String STR_EIGHT = "8";
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE = 3;
    public static final int OPTION_FOUR = 4;

    public static final long TIMEOUT_ONE_HOUR = 60 * 60 * 1000L;
    public static final long INTERVAL_TEN_MINUTES = 10 * 60 * 1000L;

    /**
     * 7 * 24 * 60 * 60 * 1000L = 604,800,000 ms.
     */
    public static final long INTERVAL_ONE_WEEK = 7 * 24 * 60 * 60 * 1000L;

    public static final long EXPIRE_ONE_WEEK = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Holds the text of the ENOSPC errno message as written.
     */
    public static final String ERROR_NO_SPACE_LEFT = "ENOSPC (No space left on device)";
    public static final String ERROR_NO_AVAILABLE_SPACE = "availableSpace <= 0";

    public static final String KEY_QUICK_APP_CHECK_INTERNAL = "quick_app_check_internal";
    public static final String KEY_QUICK_APP_ENABLE_SWITCH = "quick_app_enable_switch";
    public static final String KEY_ENABLE_MINIAPP_DIALOG = "enable_miniapp_dialog";

    /**
     * Changing any of these values makes data saved under the old name unreachable.
     */
    public static final String SP_AD_DOWNLOAD_EVENT = "sp_ad_download_event";
    public static final String SP_TTDOWNLOADER_MD5 = "sp_ttdownloader_md5";
    public static final String SP_WEBVIEW_AD_DOWNLOAD_INFO = "sp_webview_ad_download_info";
    public static final String SP_AD_INSTALL_BACK_DIALOG = "sp_ad_install_back_dialog";
    public static final String SP_NAME_INSTALLED_APP = "sp_name_installed_app";
    public static final String SP_DOWNLOAD_FINISH_CACHE = "sp_download_finish_cache";
    public static final String SP_DELAY_OPERATION_INFO = "sp_delay_operation_info";
    public static final String SP_TTDOWNLOADER_CLEAN = "sp_ttdownloader_clean";
    public static final String SP_ORDER_DOWNLOAD = "sp_order_download";
    public static final String SP_A_B_C = "sp_a_b_c";
    public static final String KEY_BACK_USE_SOFTREF_LISTENER = "back_use_softref_listener";
    public static final String HOST_APPS = "apps.download-host.example";
    public static final String KEY_IGNORE_INTERCEPT = "ignoreIntercept";
}
