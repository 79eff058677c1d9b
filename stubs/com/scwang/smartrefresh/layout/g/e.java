// Stand-in for the SmartRefreshLayout 1.x library (JCenter only, not served by any registry): colour of a resource.
package com.scwang.smartrefresh.layout.g;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class e {
    public static int a(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
