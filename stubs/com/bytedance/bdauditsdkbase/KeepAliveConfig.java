/* Stand-in for the keep-alive SDK's config (not served by any registry): its exception log, to android.util.Log. */
package com.bytedance.bdauditsdkbase;

import android.util.Log;

public class KeepAliveConfig {
    public static final KeepAliveConfig INSTANCE = new KeepAliveConfig();

    public void logException(Throwable throwable) {
        Log.w("KeepAlive", throwable);
    }
}
