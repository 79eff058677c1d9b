package com.ss.android.downloadlib.config;

/**
 * This interface also exposes every key of the parent settings interface. A constant declared here
 * with the same name hides the parent's one.
 */
public interface DownloadConfigKeys extends com.ss.android.socialbase.appdownloader.settings.AppDownloadSettingKeys {

    String DISABLE_DOWNLOAD = "disable_download"; // 关闭下载的总开关

    /**
     * Each key's string value, not the constant name, is what gets looked up. Keep the values
     * character for character, even where they differ from the constant name.
     */
    String UPLOAD_SECRET_KEY = "upload_secret_key";

    String APP_LINK_OPT = "app_link_opt";
    String LINK_AD_CLICK_EVENT = "link_ad_click_event";
    String DISABLE_LP_DIALOG = "disable_lp_dialog";
    String DISABLE_LP_IF_MARKET = "disable_lp_if_market";
    String DISABLE_ORDER = "disable_order";
    String AD_ORDER_API = "ad_order_api";
    String ENABLE_MONITOR = "enable_monitor";
    String AD_LP_SHOW_APP_DIALOG = "ad_lp_show_app_dialog";
    String AD_ALLOW_WEB_URL_REGEX = "ad_allow_web_url_regex";
    String AD_PRIVACY_BACKUP_URL = "ad_privacy_backup_url";
    String AD_LP_DIALOG_SHOW_FAILED_NOT_DOWNLOAD = "ad_lp_dialog_show_failed_not_download";
    String AD_LP_INFO_INCOMPLETE_NOT_SHOW = "ad_lp_info_incomplete_not_show";
    String AD_LP_NOT_RESPONSE_TOAST = "ad_lp_not_response_toast";

    String DOWNLOAD_EVENT_OPT = "download_event_opt";

    String CLEAN_SPACE_SWITCH = "clean_space_switch";
    String CLEAR_SPACE_MIN_TIME_INTERVAL = "clear_space_min_time_interval";
    String CLEAR_SPACE_SLEEP_TIME = "clear_space_sleep_time";
    String DOWNLOAD_FILE_EXPIRE_HOURS = "download_file_expire_hours";
    String DOWNLOAD_COMPLETE_FILE_EXPIRE_HOURS = "download_complete_file_expire_hours";

    String DELETE_FILE_AFTER_INSTALL = "delete_file_after_install"; // 安装完成后是否删除apk文件

    String AH_REPORT_CONFIG = "ah_report_config";

    String FORBID_INVALIDTE_DOWNLOAD_FILE_INSTALL = "forbid_invalidte_download_file_install";

    String CHECK_HIJACK = "check_hijack";

    String INVOKE_APP_FROM_BACKGROUND_SWITCH = "invoke_app_form_background_switch";

    String NEED_HEAD_CONNECTION = "need_head_connection";
    String NEED_HTTPS_TO_HTTP_RETRY = "need_https_to_http_retry";
    String NEED_CHUNK_DOWNGRADE_RETRY = "need_chunk_downgrade_retry";
    String RETRY_COUNT = "retry_count";
    String BACKUP_URL_RETRY_COUNT = "backup_url_retry_count";
    String NEED_RETRY_DELAY = "need_retry_delay";
    String RETRY_DELAY_TIME_ARRAY = "retry_delay_time_array";
    String CLEAR_SPACE_USE_DISK_HANDLER = "clear_space_use_disk_handler";
    String NEED_BACKUP = "need_backup";
    String NEED_REUSE_CONNECTION = "need_reuse_connection";
    String NEED_REUSE_RUNNABLE = "need_reuse_runnable";
    String NEED_INDEPENDENT_PROCESS = "need_independent_process";
    /**
     * The four chunk keys are separate entries; each needs its own lookup.
     */
    String DOWNLOAD_CHUNK_1 = "download_chunk_1";
    String DOWNLOAD_CHUNK_2 = "download_chunk_2";
    String DOWNLOAD_CHUNK_3 = "download_chunk_3";
    String DOWNLOAD_CHUNK_4 = "download_chunk_4";
    String NETWORK_QUALITY_OPERATION = "network_quality_operation";
    String NETWORK_QUALITY_OPERAND = "network_quality_operand";
    String DOWNLOAD_START_TOAST_TEXT = "download_start_toast_text";
    String SHOW_NO_ENOUGH_SPACE_TOAST = "show_no_enough_space_toast";
    String NO_ENOUGH_SPACE_TOAST_TEXT = "no_enough_space_toast_text";
    String REPORT_UNKNOWN_SOURCE = "report_unknown_source";
    String DISABLE_TASK_SETTINGS = "disable_task_settings";
    String DISABLE_TASK_KEYS = "disable_task_keys";
    String DOWNLOAD_CHUNK_CONFIG = "download_chunk_config";
    String APP_LINK_CHECK_COUNT = "app_link_check_count";
    String APP_LINK_CHECK_TIMEOUT = "app_link_check_timeout";
    String APP_LINK_OPT_INSTALL_SWITCH = "app_link_opt_install_switch";
    String APP_LINK_OPT_INVOKE_SWITCH = "app_link_opt_invoke_switch";
    String APP_LINK_OPT_DIALOG_SWITCH = "app_link_opt_dialog_switch";
    String APP_LINK_OPT_BACK_TIME_LIMIT = "app_link_opt_back_time_limit";
    String FORCE_AUTO_OPEN = "force_auto_open";
    String OPEN_URL_MODE = "open_url_mode";
    String OPEN_PACKAGE_MODE = "open_package_mode";
    String GET_EXT_DIR_MODE = "get_ext_dir_mode";
    String CHECK_APPLINK_MODE = "check_applink_mode";
    String NOT_AUTO_DEEPLINK_ABOVE_ANDROIDQ = "not_auto_deeplink_above_androidq";
    String CHECK_APPLINK_RESULT_DELAY = "check_applink_result_delay";
    String TRY_APPLINK_DELAY_AFTER_INSTALLED = "try_applink_delay_after_installed";
    String CLICK_EVENT_SWITCH = "click_event_switch";
    String SCHEME_LIST_CHECK_SWITCH = "scheme_list_check_switch";
    String SCHEME_LIST_CHECK_INTERVAL = "scheme_list_check_interval";
    String SCHEME_LIST_CHECK_DOMAIN = "scheme_list_check_domain";
    String SCHEME_LIST_CHECK_DELAY = "scheme_list_check_delay";
    String CLEAN_SPACE_ENABLE = "clean_space_enable";
    String CLEAN_MIN_INSTALL_SIZE = "clean_min_install_size";
    String CLEAN_FETCH_APK_HEAD_TIME_OUT = "clean_fetch_apk_head_time_out";
    String CLEAN_FETCH_APK_SWITCH = "clean_fetch_apk_switch";
    String CLEAN_SPACE_BEFORE_DOWNLOAD_SWITCH = "clean_space_before_download_switch";
    String STORAGE_MIN_SIZE = "storage_min_size";
    String DOWNLOAD_COMPLETED_EVENT_TAG = "download_completed_event_tag";
    String IS_ENABLE_START_INSTALL_AGAIN = "is_enable_start_install_again";
    String START_INSTALL_INTERVAL = "start_install_interval";
    String NEXT_INSTALL_MIN_INTERVAL = "next_install_min_interval";
    String CHECK_SILENT_INSTALL_INTERVAL = "check_silent_install_interval";
    String EXCEPTION_MSG_LENGTH = "exception_msg_length";
    String HOOK = "hook";
    String HOOK_VIVO_ARG = "hook_vivo_arg";
    String HOOK_KLLK_ARG1 = "hook_kllk_arg1";
    String HOOK_KLLK_ARG2 = "hook_kllk_arg2";
    String HOOK_KLLK_ARG3 = "hook_kllk_arg3";
    String HOOK_KLLK_ARG4 = "hook_kllk_arg4";
    String HOOK_HUAWEI_ARG1 = "hook_huawei_arg1";
    String HOOK_HUAWEI_ARG2 = "hook_huawei_arg2";
    String DISABLE_MARKET = "disable_market";
    String ENABLE_OPEN_APP_DIALOG = "enable_open_app_dialog";
    String DISABLE_INSTALL_APP_DIALOG = "disable_install_app_dialog";
    String CHECK_AN_RESULT_DELAY = "check_an_result_delay";
    String APP_LINK_OPT_SWITCH = "app_link_opt_switch";
    String APP_LINK_OPT_SWITCH_XIAOMI = "app_link_opt_switch_xiaomi";
    String APP_LINK_OPT_SWITCH_HUAWEI = "app_link_opt_switch_huawei";
    String APP_LINK_OPT_SWITCH_KLLK = "app_link_opt_switch_kllk";
    String APP_LINK_OPT_SWITCH_VIVO = "app_link_opt_switch_vivo";
    String APP_LINK_CHECK_DELAY = "app_link_check_delay";
    String INSTALL_HIJACK_DAYS = "install_hijack_days";
    String INSTALL_HIJACK_RATIO = "install_hijack_ratio";
    String INSTALL_GUIDE_INTERVAL = "install_guide_interval";
    String INSTALL_GUIDE_SHOW_TIME = "install_guide_show_time";
    String INSTALL_GUIDE_LOTTIE_URL_XIAOMI = "install_guide_lottie_url_xiaomi";
    String INSTALL_GUIDE_LOTTIE_URL_KLLK = "install_guide_lottie_url_kllk";
    String INSTALL_GUIDE_LOTTIE_URL_VIVO = "install_guide_lottie_url_vivo";
    String INSTALL_GUIDE_LOTTIE_URL_HUAWEI = "install_guide_lottie_url_huawei";
    String INSTALL_GUIDE_BACK = "install_guide_back";
    String EXTERNAL_STORAGE_PERMISSION_PATH_TYPE = "external_storage_permission_path_type";
    String NOTI_CONTINUE_DELAY_SECS = "noti_continue_delay_secs";
    String NOTI_INSTALL_DELAY_SECS = "noti_install_delay_secs";
    String NOTI_OPEN_DELAY_SECS = "noti_open_delay_secs";
    String NOTI_CONTINUE_RESTART_TIMES = "noti_continue_restart_times";
    String NOTI_INSTALL_RESTART_TIMES = "noti_install_restart_times";
    String NOTI_OPEN_RESTART_TIMES = "noti_open_restart_times";
    String PAUSE_OPTIMISE_SWITCH = "pause_optimise_switch";
    String PAUSE_OPTIMISE_APK_SIZE_SWITCH = "pause_optimise_apk_size_switch";
    String PAUSE_OPTIMISE_APK_SIZE = "pause_optimise_apk_size";
    String PAUSE_OPTIMISE_DOWNLOAD_PERCENT_SWITCH = "pause_optimise_download_percent_switch";
    String PAUSE_OPTIMISE_DOWNLOAD_PERCENT = "pause_optimise_download_percent";
    String PAUSE_OPTIMISE_MISTAKE_CLICK_INTERVAL_SWITCH = "pause_optimise_mistake_click_interval_switch";
    String PAUSE_OPTIMISE_MISTAKE_CLICK_INTERVAL = "pause_optimise_mistake_click_interval";
    String PAUSE_OPTIMISE_PRETEND_DOWNLOAD_PERCENT_SWITCH = "pause_optimise_pretend_download_percent_switch";
    String AM_PLANS = "am_plans";
    String AM_0 = "am_0";
    String CLEAN_APP_CACHE_DIR = "clean_app_cache_dir";
    String REPORT_DOWNLOAD_INFO = "report_download_info";
    String REPORT_SPACE_INFO = "report_space_info";
    String REPORT_DOWNLOAD_INFO_MIN_AVAILABLE_SIZE = "report_download_info_min_available_size";
    String REPORT_OS_INFO = "report_os_info";
    String NO_HIDE_NOTIFICATION = "no_hide_notification";
    String AD_NOTIFICATION_JUMP_URL = "ad_notification_jump_url";
    String DISABLE_DELETE_DIALOG = "disable_delete_dialog";
    String CHECK_INSTALL_FAILED_DELAY_TIME = "check_install_failed_delay_time";
    String CHECK_INSTALL_FINISH_HIJACK_DELAY_TIME = "check_install_finish_hijack_delay_time";
    String DELAY_START_DOWNLOAD_TOAST = "delay_start_download_toast";
    String REPORT_DOWNLOAD_CANCEL = "report_download_cancel";
    String REPORT_API_HIJACK = "report_api_hijack";
    String CHECK_API_HIJACK_VERSION_CODE_DIFF = "check_api_hijack_version_code_diff";
    String APK_UPDATE_HANDLER_ENABLE = "apk_update_handler_enable";
    String DOWNLOAD_FAILED_FINALLY_HOURS = "download_failed_finally_hours";
    String START_EVENT_EXPIRE_HOURS = "start_event_expire_hours";
    String FINISH_EVENT_EXPIRE_HOURS = "finish_event_expire_hours";
    String PAUSE_RESERVE_ON_WIFI = "pause_reserve_on_wifi";
    String TOAST_WITHOUT_NETWORK = "toast_without_network";
    String ENABLE_EMPTY_LISTENER = "enable_empty_listener";
    String INSTALL_GUIDE_SWITCH = "install_guide_switch";
    String INSTALL_GUIDE_KLLK = "install_guide_kllk";
    String INSTALL_GUIDE_VIVO = "install_guide_vivo";
    String INSTALL_GUIDE_HUAWEI = "install_guide_huawei";
    String INSTALL_GUIDE_XIAOMI = "install_guide_xiaomi";
    String AM_1 = "am_1";
    String AM_2 = "am_2";
    String AM_3 = "am_3";
    String AM_4 = "am_4";
    String AM_5 = "am_5";
    String M2_DELAY_MILLIS = "m2_delay_millis";
    String KLLK_NEED_RENAME_APK = "kllk_need_rename_apk";
    String ENABLE_AH_PLAN_BY_URL = "enable_ah_plan_by_url";
    String JOINT_IGNORE_INTERCEPT_IN_SCHEME = "joint_ignore_intercept_in_scheme";
    String INSTALL_FINISH_CHECK_TTMD5 = "install_finish_check_ttmd5";
    String INSTALL_FAILED_CHECK_TTMD5 = "install_failed_check_ttmd5";
    String INSTALL_FAILED_CHECK_SIGNATURE = "install_failed_check_signature";
    String IS_OPEN_EXP = "is_open_exp";

    /**
     * Reach these as FixKeys.NAME. Implementing DownloadConfigKeys does not bring them into scope
     * unqualified.
     */
    interface FixKeys {

        String TTDOWNLOADER_CALLBACK_TWICE = "ttdownloader_callback_twice";
        String FIX_CLICK_START = "fix_click_start";
        String FIX_LISTENER_OOM = "fix_listener_oom";
        String FIX_APP_LINK_FLAG = "fix_app_link_flag";
        String FIX_JUMP_MARKET = "fix_jump_market";
        String FIX_SHOW_DIALOG = "fix_show_dialog";
        String FIX_MODEL_ID = "fix_model_id";
        String FIX_NOTIFICATION_ANR = "fix_notification_anr";
        String FIX_HANDLE_PAUSE = "fix_handle_pause";
        String FIX_SCHEME_GET_SP_CRASH = "fix_scheme_get_sp_crash";
        String FIX_APP_INSTALLED_CHECK = "fix_app_installed_check";
        String FIX_MULTI_TASK_STACK_SHOW_DIALOG = "fix_multi_task_stack_show_dialog";
        String FIX_SHOW_DIALOG_EXCLUDE_FROM_RECENTS = "fix_show_dialog_exclude_from_recents";
    }
}
