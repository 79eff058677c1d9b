package com.calvito.bcywebview.utils.string;

import org.json.JSONObject;
import android.content.Intent;

import java.util.Locale;

/**
 * String helpers of the older screens.
 */
public class StringUtils {

    /**
     * When a thing was last changed (seconds), for a reader: within a month as the app words it (minutes, hours,
     * days ago), older as "a month before" (R.string.mouth_before); "" when it is no number.
     */
    public static String formatTime(String seconds) {
        try {
            long age = System.currentTimeMillis() / 1000 - Long.parseLong(seconds);
            if (age >= 30L * 24 * 3600) {
                return com.garnomex.lib.base.App.context().getString(com.calvito.bcywebview.R.string.mouth_before);
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return com.garnomex.lib.base.utils.DateUtil.formatRelativeTime(seconds);
    }

    /** Null-safe equality: two nulls are equal. */
    /** Whether the pattern is found in the text (a null text matches nothing). */
    public static boolean isMatch(String text, String regex) {
        return text != null && java.util.regex.Pattern.compile(regex).matcher(text).find();
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The intent's string extra under the key; null when there is no intent or no such extra. */
    public static String getExtra(Intent intent, String key) {
        return intent == null ? null : intent.getStringExtra(key);
    }

    /** The same as {@link #getExtra}, the name the older sign-up screen calls. */
    public static String getStringExtra(Intent intent, String key) {
        return getExtra(intent, key);
    }

    /** The intent's boolean extra under the key; false when there is no intent or no such extra. */
    public static Boolean getBooleanExtra(Intent intent, String key) {
        return intent != null && intent.getBooleanExtra(key, false);
    }

    /** A byte count as text with one decimal, e.g. "12.5M". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024f);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024));
        }
        return String.format(Locale.US, "%.1fG", bytes / (1024f * 1024 * 1024));
    }

    /** The value under the key as text; "" when the key is missing or null. */
    public static String optString(JSONObject json, String key) {
        return json == null || json.isNull(key) ? "" : json.optString(key);
    }
}
