package com.bytedance.push.r;

import android.content.Context;

/**
 * Stand-in for the push SDK's process check (a push service, not served by any registry): whether the application's
 * own start-up runs in this process. The host runs no push SDK process of its own, so it always does.
 */
public final class b {
    private b() {
    }

    public static boolean a(Context context) {
        return true;
    }
}
