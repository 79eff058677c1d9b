/*
 * Stand-in for the ad SDK's common helpers (not served by any registry): the screen's size in pixels.
 */
package com.ss.android.ad.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
