/*
 * Routes SDK log calls to an OpenLogService looked up from OpenServiceManager. If none is
 * registered, it creates a SystemOpenLogServiceImpl and registers it. Every public method gives
 * its tag the "DYOpen_" prefix and joins its varargs into one space-separated message before
 * passing both on. Only debug output depends on the shared debugEnabled flag.
 */
package com.bytedance.sdk.open.aweme.util;

import android.util.Log;

import com.bytedance.sdk.open.aweme.core.OpenLogService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.core.impl.SystemOpenLogServiceImpl;

public class OpenLogger {
    /**
     * Public and mutable, and read on every debug call; info, warn and error ignore it and always
     * forward.
     */
    public static boolean debugEnabled = false;

    private static final String TAG_PREFIX = "DYOpen_";

    private static final char SEPARATOR = ' ';
    private static final String NULL_TEXT = "null";

    private static OpenLogService getLogService() {
        OpenLogService logService = OpenServiceManager.getInst().getService(OpenLogService.class);
        if (logService == null) {
            // The fallback is registered so that the manager holds it for later lookups instead of
            // a new instance being built per call.
            logService = new SystemOpenLogServiceImpl();
            OpenServiceManager.getInst().registerService(OpenLogService.class, logService);
        }

        return logService;
    }

    private static String addTagPrefix(String tag) {
        if (tag == null) {
            // A null tag becomes the bare prefix, so the log service never receives a null tag.
            return TAG_PREFIX;
        }

        // The check avoids a double prefix: "Auth" becomes "DYOpen_Auth", and "DYOpen_Auth" stays
        // unchanged.
        if (!tag.startsWith(TAG_PREFIX)) {
            tag = TAG_PREFIX + tag;
        }

        return tag;
    }

    private static String buildMessage(Object[] args) {
        StringBuilder buffer = new StringBuilder();
        for (Object o : args) {
            // A space goes before every argument, so ("a", null) yields " a null" and an empty
            // array yields "".
            buffer.append(SEPARATOR);
            String subMessage;

            if (o == null) {
                subMessage = NULL_TEXT;
            } else if (o instanceof Throwable) {
                // A throwable becomes its full stack trace rather than its toString.
                subMessage = Log.getStackTraceString((Throwable) o);
            } else {
                buffer.append(o);
                continue;
            }

            buffer.append(subMessage);
        }

        return buffer.toString();
    }

    public static void debug(String tag, Object... args) {
        if (debugEnabled) {
            getLogService().d(addTagPrefix(tag), buildMessage(args));
        }
    }

    public static void info(String tag, Object... args) {
        getLogService().i(addTagPrefix(tag), buildMessage(args));
    }

    public static void warn(String tag, Object... args) {
        getLogService().w(addTagPrefix(tag), buildMessage(args));
    }

    public static void error(String tag, Object... args) {
        getLogService().e(addTagPrefix(tag), buildMessage(args));
    }
}
