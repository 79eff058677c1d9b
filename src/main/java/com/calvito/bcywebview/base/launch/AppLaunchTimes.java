package com.calvito.bcywebview.base.launch;

import com.garnomex.lib.base.sp.SPHelper;

/**
 * Times of the app's launch: when a cold or warm start began and when the first screen resumed after it. A
 * start's flags are cleared once its screen resumed, so a later resume is not timed as a launch.
 */
public class AppLaunchTimes {
    public static long coldStartTime;
    public static long warmStartTime;
    public static long resumeTime;

    public static void clearLaunchFlags() {
        coldStartTime = 0L;
        warmStartTime = 0L;
    }

    public static void saveLaunchFlags() {
        SPHelper.putLong("cold_start_time", coldStartTime);
        SPHelper.putLong("warm_start_time", warmStartTime);
        SPHelper.putLong("resume_time", resumeTime);
    }
}
