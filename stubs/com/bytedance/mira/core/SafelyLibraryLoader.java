package com.bytedance.mira.core;

import com.bytedance.mira.Mira;

/**
 * Stand-in for the vendor plugin runtime's native library loader (not served by any registry): a
 * plugin's library loads only from an installed plugin, and this host installs none.
 */
public class SafelyLibraryLoader {

    public static boolean loadLibrary(String pluginPackageName, String library) {
        if (!Mira.isPluginInstalled(pluginPackageName)) {
            return false;
        }
        System.loadLibrary(library);
        return true;
    }
}
