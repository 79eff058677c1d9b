/*
 * Stand-in for the vendor app-download SDK (not served by any registry): reads a task's own settings.
 */
package com.ss.android.socialbase.downloader.setting;

import org.json.JSONObject;

public class DownloadSetting {
    private final JSONObject own;

    private DownloadSetting(JSONObject own) {
        this.own = own;
    }

    public static DownloadSetting obtain(JSONObject settings) {
        return new DownloadSetting(settings);
    }

    public int optInt(String key, int fallback) {
        return own == null ? fallback : own.optInt(key, fallback);
    }
}
