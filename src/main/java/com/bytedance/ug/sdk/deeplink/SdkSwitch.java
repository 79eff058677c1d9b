/*
 * Holds one process-wide SDK on/off flag in a static field, which stays false until
 * setEnabled(true) is called.
 */
package com.bytedance.ug.sdk.deeplink;

public class SdkSwitch {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        SdkSwitch.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
