package com.bytedance.android.standard.tools.display;

import android.content.Context;
import android.util.TypedValue;

/**
 * Stand-in for the vendor standard tools' display helper (not served by any registry): dip to pixels
 * with the context's display metrics.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
