/*
 * Writes debug and error logs only while DEBUG is true, tagging each with "<SimKit>" plus the
 * given tag and prefixing the message with the current thread's name.
 */
package com.ss.android.ugc.aweme.simkit;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "<SimKit>";

    /**
     * Defaults to false, so nothing is logged until some caller sets it.
     */
    public static boolean DEBUG;

    public static void d(String tag, String message){
        if (DEBUG) {
            Log.d(TAG + tag, threadName() + message);
        }
    }

    public static void e(String tag, String message){
        if (DEBUG) {
            Log.e(TAG + tag, threadName() + message);
        }
    }

    private static String threadName(){
        return  "Thread:" + Thread.currentThread().getName() + " --> ";
    }
}
