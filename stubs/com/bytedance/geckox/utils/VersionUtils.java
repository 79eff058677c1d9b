/* Stand-in for the Gecko offline-package SDK's version helper (not served by any registry). A channel folder holds one
   folder per downloaded version, named by its number. */
package com.bytedance.geckox.utils;

import java.io.File;

public class VersionUtils {

    /** The highest version folder under the channel folder, or null when it holds none. */
    public static Long getLatestVersion(File channelDir) {
        Long latest = null;
        File[] children = channelDir.listFiles();
        if (children == null) {
            return null;
        }
        for (File child : children) {
            if (!child.isDirectory()) {
                continue;
            }
            try {
                long version = Long.parseLong(child.getName());
                if (latest == null || version > latest) {
                    latest = version;
                }
            } catch (NumberFormatException ignored) {
                // not a version folder
            }
        }
        return latest;
    }
}
