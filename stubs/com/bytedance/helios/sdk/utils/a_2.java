package com.bytedance.helios.sdk.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Helios privacy SDK's activity lifecycle hooks (renamed class, not served by any registry): the
 * SDK watches which screens are created, started, resumed, paused, stopped and destroyed; nothing is watched here.
 */
public class a_2 {
    public static void a(Activity activity, Bundle savedInstanceState) {
    }

    public static void a(Activity activity) {
    }

    public static void b(Activity activity) {
    }

    public static void c(Activity activity) {
    }

    public static void d(Activity activity) {
    }

    public static void e(Activity activity) {
    }
}
