/*
 * Stand-in for the vendor app-download SDK (not served by any registry): names the system the app runs on.
 */
package com.ss.android.socialbase.appdownloader.util;

import android.os.Build;

public class RomUtils {
    public static String getOsInfo() {
        return Build.MANUFACTURER + "_" + Build.VERSION.RELEASE;
    }
}
