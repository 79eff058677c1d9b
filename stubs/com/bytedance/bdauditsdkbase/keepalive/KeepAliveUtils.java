/* Stand-in for the keep-alive SDK's utilities (not served by any registry): whether this process started without a
   foreground screen. */
package com.bytedance.bdauditsdkbase.keepalive;

import android.app.ActivityManager;
import android.content.Context;

public class KeepAliveUtils {
    public static boolean isBackgroundLaunch(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
