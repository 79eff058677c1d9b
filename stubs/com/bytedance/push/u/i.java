/* Stand-in for the push SDK's logger (vendor code no registry serves), under the renamed name the daemon calls:
   debug logging is on when the "push" log tag is loggable at DEBUG; lines go to android.util.Log. */
package com.bytedance.push.u;

import android.util.Log;

public final class i {
    public static boolean a() {
        return Log.isLoggable("push", Log.DEBUG);
    }

    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
