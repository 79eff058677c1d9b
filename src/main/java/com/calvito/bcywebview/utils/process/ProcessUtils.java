/*
 * Tells which of the app's processes the code is running in, by process name. getProcessName looks
 * for the current pid in ActivityManager's running-process list, falls back to reading
 * /proc/<pid>/cmdline, and caches the result in a static field. isPushProcess and isMainProcess
 * both test that name.
 */
package com.calvito.bcywebview.utils.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ProcessUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String PUSH_PROCESS_SUFFIX = ":push";
    private static String cachedProcessName;

    public static boolean isPushProcess(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2171);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        String processName = getProcessName(context);
        // A name such as com.app:push matches; a null name, left when both lookups fail, yields
        // false.
        return processName != null && processName.endsWith(PUSH_PROCESS_SUFFIX);
    }

    public static boolean isMainProcess(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2170);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        String processName = getProcessName(context);
        // The condition reduces to this: the name is non-null, contains no colon and equals the
        // package name. So com.app passes, while com.app:push or a null name fails.
        return (processName == null || !processName.contains(":")) && processName != null && processName.equals(context.getPackageName());
    }

    public static String getProcessName(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2172);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The cache is checked for emptiness rather than for null, so a lookup that stored null or
        // an empty string is retried on the next call.
        String cached = cachedProcessName;
        if (!StringUtils.isEmpty(cached)) {
            return cached;
        }
        try {
            int myPid = Process.myPid();
            // Any exception in this lookup, or no entry with the current pid, falls through to
            // reading /proc.
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses()) {
                if (runningAppProcessInfo.pid == myPid) {
                    if (Logger.debug()) {
                        Logger.d("Process", "processName = " + runningAppProcessInfo.processName);
                    }
                    String processName = runningAppProcessInfo.processName;
                    cachedProcessName = processName;
                    return processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fall back to reading the process name from /proc
        String cmdlineName = readCmdline();
        // Whatever readCmdline returns is cached, even null; once a non-empty name is stored,
        // every later call returns it directly.
        cachedProcessName = cmdlineName;
        return cmdlineName;
    }

    private static String readCmdline() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2173);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        BufferedReader bufferedReader = null;
        try {
            // ISO-8859-1 maps each byte to exactly one char, so ASCII process names read back
            // unchanged.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            while (true) {
                int read = bufferedReader.read();
                // cmdline separates arguments with NUL bytes, and read returns -1 at end of
                // stream. Stopping at the first value of zero or less therefore keeps only the
                // first argument, the process name: com.app:push followed by NUL gives
                // com.app:push.
                if (read > 0) {
                    sb.append((char) read);
                } else {
                    if (Logger.debug()) {
                        Logger.d("Process", "get processName = " + sb.toString());
                    }
                    String name = sb.toString();
                    try {
                        bufferedReader.close();
                    } catch (Exception ignored) {
                    }
                    return name;
                }
            }
        } catch (Throwable ignored) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception closeIgnored) {
                }
            }
            // Any failure, such as a missing /proc entry, closes the reader if it was opened and
            // yields null.
            return null;
        }
    }
}
