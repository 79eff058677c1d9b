/*
 * Stand-in for the push SDK's client under the renamed name its callers use (push services are not rebuilt):
 * b(context) is told that the app's main screen closed; it keeps that in the push client's SharedPreferences, and
 * nothing is sent to a push server.
 */
package com.ss.android.pushmanager.client;

import android.content.Context;

public class c {
    public static void b(Context context) {
        context.getSharedPreferences("push_client", Context.MODE_PRIVATE).edit()
                .putLong("main_closed_time", System.currentTimeMillis()).apply();
    }
}
