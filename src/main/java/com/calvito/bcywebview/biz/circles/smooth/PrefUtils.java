package com.calvito.bcywebview.biz.circles.smooth;

import android.content.Context;

import com.garnomex.lib.base.sp.SPHelper;

/**
 * The older circle pages' saved settings: the last circle shown.
 */
public class PrefUtils {

    public static void saveVisitedCircle(Context context, String circleId) {
        SPHelper.putString(context, "circle", "last_circle", circleId);
    }
}
