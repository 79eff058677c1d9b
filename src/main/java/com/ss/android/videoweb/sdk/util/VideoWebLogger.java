/*
 * Wraps android.util.Log with error and debug helpers. Helpers without a tag log under
 * "VideoWebAd", and every message passes through formatMessage first.
 */
package com.ss.android.videoweb.sdk.util;

import android.util.Log;

public class VideoWebLogger {

    private static final String SOURCE_SUFFIX = ".java";

    private VideoWebLogger() {
    }

    public static void logErrorWithTag(String tag, String msg) {
        Log.e(tag, formatMessage(msg));
    }

    public static void logError(String msg) {
        Log.e("VideoWebAd", formatMessage(msg));
    }

    public static void logErrorWithThrowable(String msg, Throwable throwable) {
        Log.e("VideoWebAd", formatMessage(msg), throwable);
    }

    public static void logErrorWithId(long id, String msg) {
        // The id and a single space are prepended to the message.
        Log.e("VideoWebAd", formatMessage(id + " " + msg));
    }

    public static void logErrorMessage(String msg) {
        Log.e("VideoWebAd", formatMessage(msg));
    }

    public static void logDebugWithTag(String tag, String msg) {
        Log.d(tag, formatMessage(msg));
    }

    /**
     * Returns the text unchanged; this is the one place to change formatting for every helper.
     */
    private static String formatMessage(String msg) {
        return msg;
    }

}
