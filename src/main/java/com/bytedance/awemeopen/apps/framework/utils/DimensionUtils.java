/*
 * Each method converts dp with TypedValue.applyDimension and the context's display metrics; the
 * others go through dip2Px.
 */
package com.bytedance.awemeopen.apps.framework.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp to px with the given context's display metrics.
 */
public class DimensionUtils {

    public static float dip2Px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return dip2Px(context, dp);
    }

    public static float dp2px(Context context, int dp) {
        return dip2Px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        // Adds 0.5 before truncating, so 2.5 px gives 3 and 2.4 px gives 2.
        return (int) (dip2Px(context, dp) + 0.5f);
    }
}
