/* Stand-in for the one-key sign-in SDK's entry (not served by any registry; sign-in is not rebuilt): b(context)
   takes the config; no carrier is asked, so one-key sign-in is never offered. */
package com.bytedance.sdk.account.platform.onekey;

import android.content.Context;

public class f {
    private static volatile d installed;
    private final d config;

    public f(d config) {
        this.config = config;
    }

    public void b(Context context) {
        installed = config;
    }

    public static boolean isInitialized() {
        return installed != null;
    }
}
