// Stand-in for the vendor common utility library (not served by any registry): stream helpers.
package com.bytedance.common.utility.io;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
