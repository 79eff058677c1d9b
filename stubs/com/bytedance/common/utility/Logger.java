// Stand-in for the vendor common utility library (not served by any registry): the level-gated
// logger. A registered handler decides which levels pass and takes the lines; without one, lines
// at or above the level set with setLogLevel (INFO until set) go to android.util.Log.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {

    private static volatile int logLevel = Log.INFO;
    private static volatile b logHandler;

    /**
     * Receives the lines once registered: a is warn, b is error, c is info, d is debug and e is
     * verbose; a(level) decides which levels pass.
     */
    public static abstract class b {
        public abstract boolean a(int level);

        public abstract void a(String tag, String msg);

        public abstract void a(String tag, String msg, Throwable tr);

        public abstract void b(String tag, String msg);

        public abstract void b(String tag, String msg, Throwable tr);

        public abstract void c(String tag, String msg);

        public abstract void c(String tag, String msg, Throwable tr);

        public abstract void d(String tag, String msg);

        public abstract void d(String tag, String msg, Throwable tr);

        public abstract void e(String tag, String msg);

        public abstract void e(String tag, String msg, Throwable tr);
    }

    public static void registerLogHandler(b handler) {
        logHandler = handler;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    private static boolean isLoggable(int level) {
        b handler = logHandler;
        if (handler != null) {
            return handler.a(level);
        }
        return level >= logLevel;
    }

    public static boolean debug() {
        return isLoggable(Log.DEBUG);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (!isLoggable(Log.VERBOSE)) {
            return;
        }
        b handler = logHandler;
        if (handler != null) {
            handler.e(tag, msg, tr);
        } else {
            Log.v(tag, msg, tr);
        }
    }

    public static void d(String msg) {
        d("Logger", msg);
    }

    public static void d(String tag, String msg) {
        if (!isLoggable(Log.DEBUG)) {
            return;
        }
        b handler = logHandler;
        if (handler != null) {
            handler.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!isLoggable(Log.DEBUG)) {
            return;
        }
        b handler = logHandler;
        if (handler != null) {
            handler.d(tag, msg, tr);
        } else {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String msg) {
        i("Logger", msg);
    }

    public static void i(String tag, String msg) {
        if (!isLoggable(Log.INFO)) {
            return;
        }
        b handler = logHandler;
        if (handler != null) {
            handler.c(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (!isLoggable(Log.INFO)) {
            return;
        }
        b handler = logHandler;
        if (handler != null) {
            handler.c(tag, msg, tr);
        } else {
            Log.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (!isLoggable(Log.WARN)) {
            return;
        }
        b handler = logHandler;
        if (handler != null) {
            handler.a(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (!isLoggable(Log.WARN)) {
            return;
        }
        b handler = logHandler;
        if (handler != null) {
            handler.a(tag, msg, tr);
        } else {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String msg) {
        e("Logger", msg);
    }

    public static void e(String tag, String msg) {
        if (!isLoggable(Log.ERROR)) {
            return;
        }
        b handler = logHandler;
        if (handler != null) {
            handler.b(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (!isLoggable(Log.ERROR)) {
            return;
        }
        b handler = logHandler;
        if (handler != null) {
            handler.b(tag, msg, tr);
        } else {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Logs the throwable with its stack trace at error level; it is not rethrown.
     */
    public static void throwException(Throwable tr) {
        e("Logger", "exception", tr);
    }
}
