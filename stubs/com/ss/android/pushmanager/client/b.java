/*
 * Stand-in for the push SDK's client switch under the renamed name its callers use (push services
 * are not rebuilt): a() is the one instance; a(context, enabled) keeps whether push notifications
 * are allowed, in SharedPreferences; nothing is sent to a push server.
 */
package com.ss.android.pushmanager.client;

import android.content.Context;

public class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public void a(Context context, boolean enabled) {
        context.getSharedPreferences("push_client", Context.MODE_PRIVATE).edit()
                .putBoolean("notify_enabled", enabled).apply();
    }
}
