/*
 * Offers null-tolerant visibility changes and duplicate removal for string arrays.
 */
package com.bytedance.sdk.open.aweme.util;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ViewUtils {
    
    /**
     * 安全地设置视图可见性
     * @param view 要设置可见性的视图
     * @param visibility 要设置的可见性状态
     */
    public static void setVisibilitySafe(View view, int visibility) {
        if (view == null) {
            return;
        }
        
        // The view is left untouched when its visibility already matches or the value is not one
        // of VISIBLE, INVISIBLE or GONE.
        if (view.getVisibility() != visibility) {
            if (isValidVisibility(visibility)) {
                view.setVisibility(visibility);
            }
        }
    }
    
    private static boolean isValidVisibility(int visibility) {
        return visibility == View.VISIBLE || 
               visibility == View.GONE || 
               visibility == View.INVISIBLE;
    }

    public static String[] removeDuplicates(String[] strings) {
        try {
            if (strings != null && strings.length > 0) {
                List<String> list = new ArrayList<>(Arrays.asList(strings));
                Set<String> uniqueSet = new HashSet<>(list);
                // A HashSet does not keep order, so the result may be reordered. A single null
                // element survives as one entry.
                strings = uniqueSet.toArray(new String[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty input comes back as the same reference. After an exception, the input
        // array is returned as it was.
        return strings;
    }
}
