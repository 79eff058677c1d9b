/*
 * A package-private helper for the provider classes. isPackageAvailable probes the PackageManager
 * and turns a missing package or any runtime failure into false.
 */
package com.bytedance.bdinstall.provider;

import android.content.Context;
import android.content.pm.PackageManager;

final class ProviderUtils {
    private ProviderUtils() {
    }

    /**
     * True when the package is installed on this device.
     */
    static boolean isPackageAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
