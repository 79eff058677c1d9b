/*
 * Returns the screen size in pixels, caching width and height in static fields that both getters
 * share. The first getter to find its value uncached queries the default display through
 * WindowManager. If either dimension is zero it falls back to the resource DisplayMetrics, and
 * either way it fills both fields. Later calls read the cache, which is never refreshed, so
 * changes such as rotation are not picked up.
 */
package com.ss.android.ugc.playerkit.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * Zero means not yet computed; a computed zero is recomputed on the next call.
     */
    private static int screenWidth;

    private static int screenHeight;

    public static int getScreenWidth(Context context) {
        if (screenWidth != 0) {
            return screenWidth;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        }
        // The fallback covers a missing WindowManager or a display reporting a zero size. Both
        // dimensions are replaced together, so they always come from one source.
        if (screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight != 0) {
            return screenHeight;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        }
        if (screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        return screenHeight;
    }
}
