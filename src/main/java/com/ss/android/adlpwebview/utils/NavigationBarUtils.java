/*
 * Detects an on-screen navigation bar by looking for a decor-view child whose resource entry name
 * is navigationBarBackground, and reports the system navigation_bar_height dimension only when
 * such a child is found.
 */
package com.ss.android.adlpwebview.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.ViewGroup;

public class NavigationBarUtils {

    public static boolean hasNavigationBar(Activity activity) {
        try {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            if (null != decorView) {
                for (int i = 0; i < decorView.getChildCount(); ++i) {
                    decorView.getChildAt(i).getContext().getPackageName();
                    // Children without an id (-1) are skipped before their resource name is looked
                    // up.
                    if (decorView.getChildAt(i).getId() != -1 && "navigationBarBackground".equals(activity.getResources()
                            .getResourceEntryName(decorView.getChildAt(i).getId()))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a decor view that is not a ViewGroup or a null Activity, is
            // treated as a bar being present.
            return true;
        }
        return false;
    }

    public static int getNavigationBarHeight(Activity activity) {
        if (!hasNavigationBar(activity)) {
            return 0;
        }
        int result = 0;
        Resources res = activity.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // If the platform has no such dimension, the identifier is 0 and the height stays 0.
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }

        return result;
    }
}
