package com.bytedance.im.core.internal.utils;

import android.util.Log;

/**
 * Stand-in for the IM SDK's logger (not in the tree): lines go to android.util.Log.
 */
public class Logger2 {
    public static void e(String tag, String msg) {
        Log.e("IMSDK" + tag, msg);
    }

    public static void e(String msg) {
        e("", msg);
    }

    public static void i(String msg) {
        Log.i("IMSDK", msg);
    }

    public static void d(String msg) {
        Log.d("IMSDK", msg);
    }
}
