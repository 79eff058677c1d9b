// Stand-in for the vendor file logger ALog (not served by any registry). Each line is echoed to
// android.util.Log while debug is on (the default) and kept in a memory buffer. Once init has
// made the log folder, a full buffer or asyncFlush writes the buffered lines to a new file there,
// named after the times of its first and last line; getALogFiles finds the files of a time range.
package com.ss.android.agilelogger;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ALog {
    private static final String SUFFIX = ".alog";
    private static final int DEFAULT_BUFFER_SIZE = 64 * 1024;

    public static volatile a_2 sConfig;

    private static final Object lock = new Object();
    private static final StringBuilder buffer = new StringBuilder();
    private static long bufferFirstTime;
    private static long bufferLastTime;
    private static volatile boolean initSuccess;
    private static volatile boolean debug = true;
    private static volatile int level = Log.VERBOSE;

    public static void init(a_2 config) {
        if (config == null) {
            return;
        }
        synchronized (lock) {
            sConfig = config;
            initSuccess = config.dir.isDirectory() || config.dir.mkdirs();
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * Lines below this android.util.Log level are dropped.
     */
    public static void changeLevel(int newLevel) {
        level = newLevel;
    }

    public static void v(String tag, String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        write(Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    private static void write(int priority, String tag, String msg, Throwable tr) {
        if (priority < level) {
            return;
        }
        if (debug) {
            Log.println(priority, tag, tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr));
        }
        long now = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(now));
        synchronized (lock) {
            if (buffer.length() == 0) {
                bufferFirstTime = now;
            }
            bufferLastTime = now;
            buffer.append(time).append(' ').append("VDIWE".charAt(Math.min(Math.max(priority - Log.VERBOSE, 0), 4)))
                    .append('/').append(tag).append(": ").append(msg).append('\n');
            if (tr != null) {
                buffer.append(Log.getStackTraceString(tr)).append('\n');
            }
            a_2 config = sConfig;
            int bufferSize = config != null ? config.bufferSize : DEFAULT_BUFFER_SIZE;
            if (buffer.length() >= bufferSize) {
                if (initSuccess) {
                    flushLocked();
                } else {
                    // Before init there is no folder: the oldest half of the buffer is dropped.
                    buffer.delete(0, buffer.length() - bufferSize / 2);
                }
            }
        }
    }

    /**
     * Writes the buffered lines out now, on the calling thread.
     */
    public static void asyncFlush() {
        synchronized (lock) {
            if (initSuccess) {
                flushLocked();
            }
        }
    }

    private static void flushLocked() {
        if (buffer.length() == 0) {
            return;
        }
        a_2 config = sConfig;
        File file = new File(config.dir, bufferFirstTime + "_" + bufferLastTime + SUFFIX);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            out.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
            buffer.setLength(0);
        } catch (IOException e) {
            Log.w("ALog", "flush failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (config.cleanUp) {
            cleanUpLocked(config);
        }
    }

    private static void cleanUpLocked(a_2 config) {
        File[] files = logFiles(config.dir);
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; i < files.length && total > config.maxDirSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * The log files, oldest first.
     */
    private static File[] logFiles(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(SUFFIX) && name.indexOf('_') > 0);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, Comparator.comparingLong(f -> timeAt(f, 0)));
        return files;
    }

    private static long timeAt(File file, int index) {
        String name = file.getName();
        String[] parts = name.substring(0, name.length() - SUFFIX.length()).split("_");
        try {
            return Long.parseLong(parts[index]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return -1;
        }
    }

    /**
     * The paths of the written files that hold lines between the two times (in milliseconds),
     * oldest first. Lines still in the buffer are not in any file until a flush.
     */
    public static List<String> getALogFiles(long startTimeMillis, long endTimeMillis) {
        List<String> result = new ArrayList<>();
        a_2 config = sConfig;
        if (config == null) {
            return result;
        }
        synchronized (lock) {
            for (File file : logFiles(config.dir)) {
                if (timeAt(file, 1) >= startTimeMillis && timeAt(file, 0) <= endTimeMillis) {
                    result.add(file.getAbsolutePath());
                }
            }
        }
        return result;
    }
}
