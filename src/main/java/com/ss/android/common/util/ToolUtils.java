package com.ss.android.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

public class ToolUtils {

    /**
     * The name of the calling process, or null when it cannot be found.
     */
    public static String getCurProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * The main process is the one named after the package.
     */
    public static boolean isMainProcess(Context context) {
        return context != null && context.getPackageName().equals(getCurProcessName(context));
    }

    /**
     * The plain system call that the call weaver routes Settings.Secure.getString through; with no
     * weaver it is the system's own answer.
     */
    public static String com_ss_android_common_util_ToolUtils_android_provider_Settings$Secure_getString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }
}
