/* Stand-in for the Gecko offline-package SDK's file helper (not served by any registry). */
package com.bytedance.geckox.utils;

import java.io.File;

public class FileUtils {

    /** Deletes a file or a folder with everything in it; true when nothing is left. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
