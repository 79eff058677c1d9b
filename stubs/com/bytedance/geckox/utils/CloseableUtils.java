/* Stand-in for the vendor offline-resource (gecko) SDK utilities (not served by any registry): closing streams
   without letting a failure or a null stream escape. */
package com.bytedance.geckox.utils;

import java.io.Closeable;

public class CloseableUtils {

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do: the stream is being dropped
        }
    }
}
