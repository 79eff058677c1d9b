package com.garnomex.lib.net.util;

import android.content.Context;

/**
 * The net helpers' start-up step, as BaseApplication's sdk task calls it: keeps the application context. No file of
 * the tree reads more from it.
 */
public class NetUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
