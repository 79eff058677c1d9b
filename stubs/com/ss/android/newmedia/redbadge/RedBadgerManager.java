/* Stand-in for the vendor launcher-badge manager (not served by any registry; a device service): no launcher
   badge is set here, so removing the count has nothing to clear. */
package com.ss.android.newmedia.redbadge;

import android.content.Context;

public class RedBadgerManager {
    private static final RedBadgerManager INSTANCE = new RedBadgerManager();

    public static RedBadgerManager inst() {
        return INSTANCE;
    }

    public void removeCount(Context context) {
    }
}
