package com.bytedance.news.common.settings.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the vendor settings library (not served by any registry): the monitor told
 * which settings version each group has stored. This stand-in only writes it to the log.
 */
public class SettingsMonitor {
    private static final String TAG = "SettingsMonitor";

    public static SettingsMonitor of(Context context) {
        return new SettingsMonitor();
    }

    public void report(String group, int version) {
        Log.i(TAG, "settings group " + group + " stored version " + version);
    }
}
