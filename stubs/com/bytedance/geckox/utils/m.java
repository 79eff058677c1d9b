/* Stand-in for the Gecko offline-package SDK's version lookup (not served by any registry): a resource's version
   is the time its file or folder was last written; null when it is not on disk. */
package com.bytedance.geckox.utils;

import java.io.File;

public class m {

    public static Long a(File resource) {
        return resource != null && resource.exists() ? resource.lastModified() : null;
    }
}
