/* Stand-in for the Gecko offline-package SDK's resource lookup (not served by any registry). Packages live under
   rootDir/accessKey/<channel>/...; a relative path names a file below the access key's folder. */
package com.bytedance.geckox.utils;

import java.io.File;

public class ResLoadUtils {

    public static boolean checkExist(File rootDir, String accessKey, String relativePath) {
        return new File(rootDir, accessKey + File.separator + relativePath).exists();
    }

    public static String getChannelPath(String accessKey, String rootDir, String channel) {
        return new File(rootDir, accessKey + File.separator + channel).getAbsolutePath();
    }
}
