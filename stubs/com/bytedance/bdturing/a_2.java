/* Stand-in for the BDTuring captcha SDK's client (not served by any registry; a verification service, not rebuilt):
   keeps the config; no captcha is shown, so every verification reports at once that the check did not pass
   (code -1). */
package com.bytedance.bdturing;

import android.app.Activity;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private BdTuringConfig config;

    public static a_2 a() {
        return INSTANCE;
    }

    public synchronized a_2 a(BdTuringConfig config) {
        this.config = config;
        return this;
    }

    public synchronized BdTuringConfig c() {
        return config;
    }

    public void a(Activity activity, com.bytedance.bdturing.g.a.a_2 request, b_2 callback) {
        if (callback != null) {
            callback.a(-1, null);
        }
    }

    public synchronized void b() {
        config = null;
    }
}
