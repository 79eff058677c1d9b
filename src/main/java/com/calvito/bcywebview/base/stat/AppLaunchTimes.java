package com.calvito.bcywebview.base.stat;

/**
 * When this launch started: the process, the splash screen and its first resume (milliseconds; 0 while unset).
 */
public class AppLaunchTimes {
    public static long appStartTime;
    public static long activityStartTime;
    public static long resumeTime;
}
