package com.bytedance.mira.helper;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the vendor plugin runtime's process helper (not served by any registry): whether
 * this is the host's main process (b) or one of its other processes (c).
 */
public class g {

    public static boolean b(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }

    public static boolean c(Context context) {
        String process = Application.getProcessName();
        return process != null && process.startsWith(context.getPackageName() + ":");
    }
}
