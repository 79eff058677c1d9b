/*
 * Stand-in for the ad SDK's common helpers (not served by any registry): turns an activity's full-screen window flag on or off.
 */
package com.ss.android.ad.utils;

import android.app.Activity;
import android.view.WindowManager;

public class FullscreenUtils {
    public static void setFullscreen(Activity activity, boolean fullscreen) {
        if (activity == null) {
            return;
        }
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
