/*
 * Stand-in for the vendor app-download SDK (not served by any registry): default values of the download settings.
 */
package com.ss.android.socialbase.downloader.settings;

public interface DownloadSettingDefaults {
}
