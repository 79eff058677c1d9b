/*
 * Groups static helpers: an installed-package check that routes the lookup through
 * getPackageInfoSafely, a minutes-and-seconds duration formatter, and a switch between visible and
 * hidden system bars. The hidden-bar flags depend on the platform version, which is read once into
 * sdkVersion.
 */
package com.ss.android.videoweb.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public class SystemUtils {

    /**
     * Passed unchanged as the flags argument of the package lookup.
     */
    private static final int packageFlags = 16777216;
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    private SystemUtils() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        // Answers false without querying when the context is null or the name is empty.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageManager manager = context.getPackageManager();
        try {
            // A lookup that throws, such as NameNotFoundException for an absent package, is caught
            // and leaves the answer false.
            result = getPackageInfoSafely(manager, packageName, packageFlags) != null;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Produces mm:ss with each part padded to two digits, and minutes are not capped. For example,
     * 754000 ms gives "12:34", 65000 ms gives "01:05", 3600000 ms gives "60:00", and any negative
     * input gives "00:00".
     */
    public static String formatDuration(long ms) {
        StringBuilder formatBuilder = new StringBuilder();

        long minus = ms / (1000 * 60);
        long seconds = (ms % (1000 * 60)) / 1000;

        if (minus >= 10) {
            formatBuilder.append(minus);
        } else if (minus > 0) {
            formatBuilder.append(0);
            formatBuilder.append(minus);
        } else {
            formatBuilder.append(0);
            formatBuilder.append(0);
        }

        formatBuilder.append(":");

        if (seconds >= 10) {
            formatBuilder.append(seconds);
        } else if (seconds > 0) {
            formatBuilder.append(0);
            formatBuilder.append(seconds);
        } else {
            formatBuilder.append(0);
            formatBuilder.append(0);
        }

        return formatBuilder.toString();
    }

    public static void setSystemUiVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }

        // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag set by an earlier hide.
        if (visible) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // KitKat and later get immersive full screen with a stable layout; Jelly Bean hides
            // the status bar and dims navigation; older versions can only dim.
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                view.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE);
            } else if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }

    // Lets the privacy hook intercept the lookup before falling back to the real call.
    private static PackageInfo getPackageInfoSafely(PackageManager packageManager,
                                                    String packageName,
                                                    int packageFlags)
            throws PackageManager.NameNotFoundException {
        com.bytedance.helios.statichook.a.d monitorHook = new com.bytedance.helios.statichook.a.c().a(101312,
                "android/content/pm/PackageManager",
                "getPackageInfo",
                packageManager, new Object[]{packageName, Integer.valueOf(packageFlags)},
                "android.content.pm.PackageInfo",
                new com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;"));
        // If a() on the returned object is true, the value from b() is cast and returned in place
        // of the platform call. Otherwise PackageManager.getPackageInfo runs, and its
        // NameNotFoundException reaches the caller.
        if (monitorHook.a()) {
            return (PackageInfo) monitorHook.b();
        } else {
            return packageManager.getPackageInfo(packageName, packageFlags);
        }
    }

}
