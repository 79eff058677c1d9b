/*
 * Holds the string names of app-download settings, on top of the base downloader key set, so
 * callers reach both through one interface. Each value is its constant's name in lower case, so
 * renaming a value changes which setting is read. ErrorFixKeys adds three more names to the base
 * BugFix group.
 */
package com.ss.android.socialbase.appdownloader.settings;

import com.ss.android.socialbase.downloader.settings.DownloadSettingKeys;

public interface AppDownloadSettingKeys extends DownloadSettingKeys {
    String PAUSED_RESUME_MAX_COUNT = "paused_resume_max_count";
    String ENABLE_NOTIFICATION_UI = "enable_notification_ui";
    String NO_HIDE_NOTIFICATION = "no_hide_notification";
    String NOTIFICATION_OPT_2 = "notification_opt_2";
    String NOTI_PROGRESS_SHOW_TH = "noti_progress_show_th";
    String NOTIFICATION_ONGOING = "notification_ongoing";
    String MODIFY_FORCE = "modify_force";
    String AUTO_INSTALL_WHEN_RESUME = "auto_install_when_resume";
    String INSTALL_QUEUE_ENABLE = "install_queue_enable";
    /**
     * The install queue settings: an enable flag, a size and a timeout.
     */
    String INSTALL_QUEUE_SIZE = "install_queue_size";
    String INSTALL_QUEUE_TIMEOUT = "install_queue_timeout";
    String INSTALL_ON_RESUME_INSTALL_INTERVAL = "install_on_resume_install_interval";
    /**
     * Failed, uninstall and paused resume each have their own hour and count settings. Their
     * defaults, with matching names, are in ResumeLimitConfig.
     */
    String FAILED_RESUME_MAX_HOURS = "failed_resume_max_hours";
    String FAILED_RESUME_MIN_HOURS = "failed_resume_min_hours";
    String FAILED_RESUME_MAX_COUNT = "failed_resume_max_count";
    String FAILED_RESUME_NEED_WIFI = "failed_resume_need_wifi";
    String FAILED_RESUME_NEED_WAIT_WIFI = "failed_resume_need_wait_wifi";
    String UNINSTALL_RESUME_MIN_HOURS = "uninstall_resume_min_hours";
    String UNINSTALL_RESUME_MAX_HOURS = "uninstall_resume_max_hours";
    String UNINSTALL_RESUME_MAX_COUNT = "uninstall_resume_max_count";
    String NOTIFICATION_CLICK_INSTALL_AUTO_CANCEL = "notification_click_install_auto_cancel";
    String BACK_MIUI_SILENT_INSTALL = "back_miui_silent_install";
    String INSTALL_WITH_SAME_VERSION_CODE = "install_with_same_version_code";
    String PAUSED_RESUME_MAX_HOURS = "paused_resume_max_hours";

    public interface ErrorFixKeys extends DownloadSettingKeys.BugFix {
        /**
         * These extend DownloadSettingKeys.BugFix, so one reference reaches both the base names
         * and these.
         */
        String INSTALL_CALLBACK_ERROR = "install_callback_error";
        String UNINSTALL_CAN_NOT_RESUME_FOR_FORCE_TASK = "uninstall_can_not_resume_for_force_task";
        String FIX_UI_THREAD_PARSER_APK_FILE = "fix_ui_thread_parser_apk_file";
    }
}
