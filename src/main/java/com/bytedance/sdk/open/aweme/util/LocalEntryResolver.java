package com.bytedance.sdk.open.aweme.util;

/**
 * The activity of the calling app that takes the answer, from its package and local entry.
 */
public class LocalEntryResolver {

    /** A local entry starting with "." or without a package is under the package; a full class name stays. */
    public static String resolve(String packageName, String localEntry) {
        if (localEntry == null || localEntry.isEmpty()) {
            return packageName;
        }
        if (localEntry.startsWith(".")) {
            return packageName + localEntry;
        }
        return localEntry.contains(".") ? localEntry : packageName + "." + localEntry;
    }
}
