package com.garnomex.lib.base.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Dark status bar icons on Flyme builds, through the vendor's layout-params flag found by reflection.
 * Where the vendor field is absent (every other build) it changes nothing and returns false.
 */
public class FlymeStatusBarHelper {

    public static boolean setStatusBarDarkIcon(Activity activity, boolean dark) {
        return activity != null && setStatusBarDarkIcon(activity.getWindow(), dark);
    }

    public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            window.setAttributes(lp);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
