// Stand-in for the SmartRefreshLayout 1.x library (JCenter only, not served by any registry): dp to pixels.
package com.scwang.smartrefresh.layout.g;

import android.content.res.Resources;

public class b {
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
