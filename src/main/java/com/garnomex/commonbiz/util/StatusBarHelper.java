package com.garnomex.commonbiz.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;

import com.garnomex.lib.base.utils.StatusBarUtil;

/**
 * The app's default status bar for a page: white, with dark icons.
 */
public class StatusBarHelper {

    public static void applyStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.setStatusBarColor(Color.WHITE);
        StatusBarUtil.setStatusBarDark(activity, true);
    }
}
