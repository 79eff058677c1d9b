package com.ss.android.adwebview.base.a;

import android.content.Context;

/**
 * Stand-in for the ad web view SDK (not served by any registry), under the renamed name its
 * callers use: the host app's info (context, app id, app name), made with its builder a_2.
 */
public class c {
    public Context context;
    public String appId;
    public String appName;

    public static class a_2 {
        private final c info = new c();

        public a_2 a(Context context) {
            info.context = context;
            return this;
        }

        public a_2 b(String appId) {
            info.appId = appId;
            return this;
        }

        public a_2 a(String appName) {
            info.appName = appName;
            return this;
        }

        public c a() {
            return info;
        }
    }
}
