/* Stand-in for the Gecko offline-package SDK's resource loader (not served by any registry): opens a file of an
   access key's offline folder (rootDir/accessKey/relativePath). */
package com.bytedance.geckox.d;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class a_2 {
    private final File keyDir;

    public a_2(String rootDir, String accessKey, String channel) {
        this.keyDir = new File(rootDir, accessKey);
    }

    public InputStream a(String relativePath) throws IOException {
        return new FileInputStream(new File(keyDir, relativePath));
    }
}
