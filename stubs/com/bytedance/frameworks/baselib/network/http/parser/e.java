package com.bytedance.frameworks.baselib.network.http.parser;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the vendor network library (not served by any registry), kept under the renamed name its callers
 * use: a(closeable) closes a stream, ignoring null and errors.
 */
public class e {
    public static void a(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
