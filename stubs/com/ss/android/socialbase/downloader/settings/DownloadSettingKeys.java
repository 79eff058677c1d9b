/*
 * Stand-in for the vendor app-download SDK (not served by any registry): keys of the download settings.
 */
package com.ss.android.socialbase.downloader.settings;

public interface DownloadSettingKeys {
    interface BugFix {
    }
}
