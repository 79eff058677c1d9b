/*
 * Keeps a leak-detector debug switch as a boolean under "leak_canary_enabled" in the
 * "debug_settings" preferences, default false.
 */
package com.calvito.bcywebview.base.config;

import android.app.Application;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;

public class LeakCanarySettings {

    public static boolean isLeakCanaryEnabled() {
        return SPHelper.getBoolean(App.context(), "debug_settings", "leak_canary_enabled", false);
    }

    /**
     * Writes the same key isLeakCanaryEnabled reads, so the next read sees it.
     */
    public static void setLeakCanaryEnabled(boolean enabled) {
        SPHelper.putBoolean(App.context(), "debug_settings", "leak_canary_enabled", enabled);
    }

    public static void initialize(Application application) {
    }

}
