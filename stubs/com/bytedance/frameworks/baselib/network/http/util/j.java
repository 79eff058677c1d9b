package com.bytedance.frameworks.baselib.network.http.util;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the vendor network library (not served by any registry), kept under the renamed name its callers
 * use: c(context) tells whether this is the app's main process (the process named after the package).
 */
public class j {
    public static boolean c(Context context) {
        String processName = Application.getProcessName();
        return processName == null || processName.equals(context.getPackageName());
    }
}
