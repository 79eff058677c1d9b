/*
 * Bundle key names for the ad browser's arguments. BrowserFragment.readArguments reads six of
 * them. The intercept flag it also reads uses a literal key that is not defined here.
 */
package com.ss.android.adwebview;

public class BundleKeys {

    public static final String KEY_BUNDLE_URL = "bundle_url";

    /**
     * Read as a long that defaults to 0. Only a positive id allows the double back step in
     * BrowserFragment.
     */
    public static final String KEY_AD_ID = "ad_id";

    /**
     * Becomes the WebView4Ad builder's timeout value in BrowserFragment.
     */
    public static final String KEY_GROUP_ID = "group_id";

    public static final String KEY_DOWNLOAD_APP_LOG_EXTRA = "bundle_download_app_log_extra";

    /**
     * Decides whether the ad WebView may intercept web URLs.
     */
    public static final String KEY_IS_FROM_APP_AD = "bundle_is_from_app_ad";

    public static final String KEY_APP_AD_EVENT = "bundle_app_ad_event";

    public static final String KEY_DOWNLOAD_URL = "bundle_download_url";

    public static final String KEY_DOWNLOAD_APP_NAME = "bundle_download_app_name";

    public static final String KEY_DOWNLOAD_APP_OTHER_NAME = "bundle_download_app_other_name";

    public static final String KEY_PACKAGE_NAME = "package_name";

    public static final String KEY_DOWNLOAD_APP_EXTRA = "bundle_download_app_extra";

    public static final String KEY_SUPPORT_MULTIPLE_DOWNLOAD = "bundle_support_multiple_download";

    public static final String KEY_MULTIPLE_DOWNLOAD_CHUNK_COUNT = "bundle_multiple_download_chunk_count";

    public static final String KEY_SOURCE = "bundle_source";

    public static final String KEY_DISABLE_DOWNLOAD_DIALOG = "bundle_disable_download_dialog";

    public static final String KEY_DOWNLOAD_MODE = "bundle_download_mode";

    public static final String KEY_LINK_MODE = "bundle_link_mode";

    public static final String KEY_DEEPLINK_OPEN_URL = "bundle_deeplink_open_url";

    public static final String KEY_DEEPLINK_WEB_URL = "bundle_deeplink_web_url";

    public static final String KEY_DEEPLINK_WEB_TITLE = "bundle_deeplink_web_title";

    /**
     * Script loaded after each finished page, with a javascript: prefix added when missing.
     */
    public static final String KEY_INJECT_JSCRIPT = "bundle_inject_jscript";

    public static final String KEY_MODEL_TYPE = "bundle_model_type";

}
