package com.calvito.bcywebview.base.launch;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.garnomex.lib.base.sp.SPHelper;

import java.util.Collections;

/**
 * Times of the app's launch: when a cold or warm start began and when the first screen resumed after it. A
 * start's flags are cleared once its screen resumed, so a later resume is not timed as a launch.
 */
public class AppLaunchTimes {
    public static long coldStartTime;
    public static long warmStartTime;
    public static long resumeTime;
    /** When the older main screen first showed, and when the splash and the application that led to it started. */
    public static long mainShownTime;
    public static long splashStartTime;
    public static long applicationStartTime;

    /** The time from the splash to the main screen, when both are known. */
    public static void logSplashTime() {
        if (splashStartTime != 0 && mainShownTime != 0) {
            AppLogger.onEvent("splash_time", Collections.singletonMap("duration", mainShownTime - splashStartTime));
        }
    }

    /** The time from the application's start to the main screen, when both are known. */
    public static void logLaunchTime() {
        if (applicationStartTime != 0 && mainShownTime != 0) {
            AppLogger.onEvent("launch_time",
                    Collections.singletonMap("duration", mainShownTime - applicationStartTime));
        }
    }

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
