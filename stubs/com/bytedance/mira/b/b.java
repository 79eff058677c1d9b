package com.bytedance.mira.b;

import android.util.Log;

/**
 * Stand-in for the vendor plugin runtime's logger (not served by any registry).
 */
public class b {

    public static void b(String tag, String message) {
        Log.i(tag, message);
    }
}
