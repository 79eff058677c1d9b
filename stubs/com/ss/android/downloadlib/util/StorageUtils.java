/*
 * Stand-in for the vendor ad-download library's storage helpers (not served by any registry):
 * free space of the data partition and a size in readable units.
 */
package com.ss.android.downloadlib.util;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

public class StorageUtils {

    /**
     * Free bytes, or fallback when the partition cannot be read.
     */
    public static long getAvailableSpace(long fallback) {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return fallback;
        }
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
