// Stand-in for the vendor ALog middleware (not served by any registry): static entry points that
// hand each line to ALog.
package com.ss.alog.middleware;

import com.ss.android.agilelogger.ALog;

public class ALogService {

    public static void verbose(String tag, String msg) {
        ALog.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        ALog.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        ALog.i(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        ALog.w(tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        ALog.e(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        ALog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        ALog.e(tag, msg);
    }
}
