package com.bytedance.mira;

import android.os.Build;

/**
 * Stand-in for the vendor plugin runtime (not served by any registry): the host's ABI, and whether a
 * plugin package is installed; this host installs no plugins.
 */
public final class Mira {

    private Mira() {
    }

    public static String getHostAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static boolean isPluginInstalled(String packageName) {
        return false;
    }
}
