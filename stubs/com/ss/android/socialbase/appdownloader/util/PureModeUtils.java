/*
 * Stand-in for the vendor app-download SDK (not served by any registry): whether the system's pure mode (installs from known stores only) is on; no such mode here.
 */
package com.ss.android.socialbase.appdownloader.util;

import android.content.Context;

public class PureModeUtils {
    public static boolean isPureModeEnabled(Context context) {
        return false;
    }
}
