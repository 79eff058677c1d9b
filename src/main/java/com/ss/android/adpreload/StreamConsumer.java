/*
 * Callback that is handed an input stream to read.
 */
package com.ss.android.adpreload;

import java.io.InputStream;

public interface StreamConsumer {
    void consume(InputStream is);
}
