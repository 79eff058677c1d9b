/*
 * Fills a Point with a display's size, choosing the method once when the class initializes. On API
 * 13 (HONEYCOMB_MR2) and later, the static initializer installs ModernDisplayHelper, which calls
 * Display.getSize; below that it installs LegacyDisplayHelper, which reads getWidth and getHeight.
 * All public methods go through the shared displayHelper field.
 */
package com.bytedance.android.standard.tools.device;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * Set only by the static block below, which class initialization runs before any static method
     * can use the field.
     */
    static LegacyDisplayHelper displayHelper;

    public static void fillDisplaySize(Display display, Point point){
        displayHelper.fillSize(display, point);
    }

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            displayHelper = new ModernDisplayHelper();
        } else {
            displayHelper = new LegacyDisplayHelper();
        }
    }

    public static void fillDisplaySizeFromContext(Context context, Point point){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        fillDisplaySize(display, point);
    }

    /**
     * Uses a fresh Point on each call and discards the height.
     */
    public static int getDisplayWidth(Display display){
        Point point = new Point();
        fillDisplaySize(display, point);
        return point.x;
    }

    private static class ModernDisplayHelper extends LegacyDisplayHelper{
        @Override
        public void fillSize(Display display, Point point){
            display.getSize(point);
        }
    }

    private static class LegacyDisplayHelper {
        public void fillSize(Display display, Point point) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
    }
}
