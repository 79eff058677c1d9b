/*
 * Writes warn, info and debug messages under the tag "TeaLog_Task" only while the public enabled
 * flag is set.
 */
package com.ss.android.common.util;

import android.util.Log;

public class TeaLog {
    public static class TeaLogTask {
        private static final String TAG = "TeaLog_Task";

        /**
         * Off by default; any code may switch it at runtime to turn all three levels on or off.
         */
        public static boolean enabled = false;

        public static void warn(String msg) {
            if (enabled) {
                Log.w(TAG, msg);
            }
        }

        public static void info(String msg) {
            if (enabled) {
                Log.i(TAG, msg);
            }
        }

        public static void debug(String msg) {
            if (enabled) {
                Log.d(TAG, msg);
            }
        }

    }
}
