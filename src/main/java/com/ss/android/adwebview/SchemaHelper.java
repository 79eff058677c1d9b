package com.ss.android.adwebview;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.adwebview.base.click.ClickTracker;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Links of other schemes from an ad page: script and file links are dropped; an app link opens only
 * after the user touched the page within the last few seconds.
 */
final class SchemaHelper {
    static final long CLICK_WINDOW_MS = 5000;
    private static final Set<String> BLOCKED = new HashSet<>(Arrays.asList("javascript", "file", "content", "data"));

    static boolean interceptUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        int colon = url.indexOf(':');
        return colon <= 0 || BLOCKED.contains(url.substring(0, colon).toLowerCase());
    }

    static boolean isSchemaAllowed(Context context, ClickTracker tracker, String url, String scheme) {
        if (tracker == null || tracker.getLastClickTimeMs() <= 0) {
            return false;
        }
        return android.os.SystemClock.elapsedRealtime() - tracker.getLastClickTimeMs() <= CLICK_WINDOW_MS;
    }
}
