/*
 * Stand-in for the vendor APM entry point (not served by any registry; the name is the one the
 * callers use): keeps the settings it is started with and, on request, drops the monitor records
 * older than a given time. Nothing is sent anywhere.
 */
package com.bytedance.apm;

import android.content.Context;

import com.bytedance.apm.config.c;
import com.bytedance.apm.config.e;

public class a_2 {
    private static final a_2 instance = new a_2();

    private Context context;
    private c startConfig;
    private e initConfig;

    public static a_2 a() {
        return instance;
    }

    public synchronized void a(Context context, c config) {
        this.context = context;
        startConfig = config;
    }

    public synchronized void a(e config) {
        initConfig = config;
    }

    /** Drops the records made before the given time (milliseconds since the epoch). */
    public void a(long time) {
        b_2.removeBefore(time);
    }
}
