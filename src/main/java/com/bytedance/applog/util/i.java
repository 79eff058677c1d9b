package com.bytedance.applog.util;

import android.content.Context;

/**
 * Event verification for the given app id: mirrors its events to a verification server. Events
 * are never sent anywhere in this build, so neither the switch nor the address changes anything.
 */
public class i {

    public static void a(String appId, boolean enable, Context context) {
    }

    public static void a(String appId, String url) {
    }
}
