package com.bytedance.android.standard.tools.d;

/**
 * Stand-in for the vendor standard tools' special-device check (not served by any registry): this
 * host is no special device.
 */
public final class b {

    private b() {
    }

    public static boolean a() {
        return false;
    }
}
