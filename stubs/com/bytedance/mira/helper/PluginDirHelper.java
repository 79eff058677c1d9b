// Stand-in for the plugin framework's folder helper (a host program, not served by any registry): where an installed
// plugin's package file lives.
package com.bytedance.mira.helper;

import com.bytedance.mira.Mira;

import java.io.File;

public class PluginDirHelper {

    /** The package file of a plugin version: plugins/PACKAGE/version-CODE/apk/base-1.apk under the host's files. */
    public static String getSourceFile(String packageName, int versionCode) {
        File root = Mira.getAppContext() != null ? Mira.getAppContext().getFilesDir() : new File(".");
        return new File(root, "plugins/" + packageName + "/version-" + versionCode + "/apk/base-1.apk").getPath();
    }
}
