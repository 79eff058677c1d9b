/*
 * Stand-in for the ad SDK's common helpers (not served by any registry): whether a url is http or https.
 */
package com.ss.android.ad.utils;

public class UrlUtils {
    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(java.util.Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
