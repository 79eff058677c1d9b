// Stand-in for the vendor ALog middleware (not served by any registry): short-named entry points;
// b logs at error level and c at info level, through ALog.
package com.ss.alog.middleware;

import com.ss.android.agilelogger.ALog;

public class a_2 {

    public static void b(String tag, String msg) {
        ALog.e(tag, msg);
    }

    public static void c(String tag, String msg) {
        ALog.i(tag, msg);
    }
}
