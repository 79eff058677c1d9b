/*
 * Stand-in for the vendor app downloader's size helper (not served by any registry): dp to px.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

public class DimensionUtils {

    public static int dip2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
