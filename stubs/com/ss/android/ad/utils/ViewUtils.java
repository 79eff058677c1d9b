/*
 * Stand-in for the ad SDK's common helpers (not served by any registry): sets a view's visibility when the view is there.
 */
package com.ss.android.ad.utils;

import android.view.View;

public class ViewUtils {
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
