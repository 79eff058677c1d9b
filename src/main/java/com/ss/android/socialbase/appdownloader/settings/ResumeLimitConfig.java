/*
 * Holds default values for the resume-limit settings and adds them to the base downloader
 * defaults.
 */
package com.ss.android.socialbase.appdownloader.settings;

import com.ss.android.socialbase.downloader.settings.DownloadSettingDefaults;

public interface ResumeLimitConfig extends DownloadSettingDefaults {
    /**
     * Failed and uninstall resume share a 12 to 72 hour pair. Paused resume has only a 72 hour
     * maximum. All three counts default to 0.
     */
    public static final int DEFAULT_FAILED_RESUME_MIN_HOURS = 12;
    public static final int DEFAULT_FAILED_RESUME_MAX_HOURS = 72;
    public static final int DEFAULT_FAILED_RESUME_MAX_COUNT = 0;
    public static final int DEFAULT_UNINSTALL_RESUME_MIN_HOURS = 12;
    public static final int DEFAULT_UNINSTALL_RESUME_MAX_HOURS = 72;
    public static final int DEFAULT_UNINSTALL_RESUME_MAX_COUNT = 0;
    public static final int DEFAULT_PAUSED_RESUME_MAX_HOURS = 72;
    public static final int DEFAULT_PAUSED_RESUME_MAX_COUNT = 0;
}
