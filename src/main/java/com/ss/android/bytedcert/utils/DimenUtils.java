package com.ss.android.bytedcert.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes in pixels and the colours of the system bars.
 */
public class DimenUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setNavBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }
}
