package com.bytedance.sdk.open.aweme.util;

import android.content.Context;

/**
 * Screen units for the open-platform screens.
 */
public class DisplayUtils {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
