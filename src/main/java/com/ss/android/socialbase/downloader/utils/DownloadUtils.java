package com.ss.android.socialbase.downloader.utils;

import java.io.Closeable;

/**
 * Small helpers of the downloader.
 */
public class DownloadUtils {

    /**
     * Closes each non-null stream; a failing close does not stop the others.
     */
    public static void safeClose(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
