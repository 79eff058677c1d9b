/*
 * Static device queries: CPU count, frequency and ABI, memory, wake and Wi-Fi locks, ROM
 * detection, overlay permission, screen state, alarms, foreground state, ringer mode and device
 * id. Most methods first pass their arguments to PatchProxy.proxy and, when the result reports
 * isSupported, return its result instead of running their own body. CPU count, maximum frequency,
 * ABI and the MIUI flags are computed on first use and kept in static fields shared by later
 * calls. getMaxCpuFreq builds on getCpuCount, and getDeviceId hands off to DeviceIdUtil.
 */
package com.garnomex.lib.base.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.NotificationManagerCompat;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceIdUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays at -1 until getCpuCount stores a positive count; any value of zero or below makes the
     * next call recompute it.
     */
    private static int cpuCount = -1;
    /**
     * Only a positive value is reused; a stored -1 is read again from the files on the next call.
     */
    private static int maxCpuFreq = -1;
    /**
     * Null until getCpuAbi fills it; after that it is never null.
     */
    private static String cpuAbi;
    /**
     * Matches only a single range starting at CPU 0, such as "0-7"; forms like "0" or "0-3,5" do
     * not match.
     */
    private static final Pattern cpuRangePattern;
    public static boolean miuiDetected;
    /**
     * Set once the class lookup in isMiui has run, whether or not it succeeded, so the lookup is
     * never repeated.
     */
    public static boolean miuiChecked;

    static {
        cpuRangePattern = Pattern.compile("^0-([\\d]+)$");
        miuiDetected = false;
        miuiChecked = false;
    }

    /**
     * Whether windows can draw under a translucent status bar (from Android 4.4 on).
     */
    public static boolean isTranslucentStatus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getCpuCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23447);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Tries sources in order until one gives a non-negative count: the possible range, the
        // present range, the cpuN directories, then Runtime.availableProcessors, which Java
        // guarantees is at least 1.
        if (cpuCount <= 0) {
            cpuCount = readCpuRange("/sys/devices/system/cpu/possible");
            if (cpuCount < 0) {
                cpuCount = readCpuRange("/sys/devices/system/cpu/present");
            }
            if (cpuCount < 0) {
                cpuCount = countCpuDirs("/sys/devices/system/cpu/");
            }
            if (cpuCount < 0) {
                cpuCount = Runtime.getRuntime().availableProcessors();
            }
        }
        return cpuCount;
    }

    private static int readCpuRange(String filepath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filepath}, null, changeQuickRedirect, true, 23462);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filepath)));
            // Only the first line is read. A missing file, an empty file or a read error all give
            // -1, which makes getCpuCount move to its next source.
            String line = br.readLine();
            if (line == null) {
                try {
                    br.close();
                    return -1;
                } catch (IOException e) {
                    return -1;
                }
            }
            int parseCpuRange = parseCpuRange(line);
            try {
                br.close();
                return parseCpuRange;
            } catch (IOException e2) {
                return parseCpuRange;
            }
        } catch (Throwable th) {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e3) {
                }
            }
            return -1;
        }
    }

    // Parses a range such as "0-7" into a CPU count.
    private static int parseCpuRange(String cpuRange) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cpuRange}, null, changeQuickRedirect, true, 23456);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Trace for "0-7": group(1) is "7", so the count is 7 + 1 = 8. A number too large for an
        // int throws NumberFormatException and gives -1.
        Matcher m = cpuRangePattern.matcher(cpuRange);
        if (m.matches()) {
            String lastIndex = m.group(1);
            try {
                int cpuNum = Integer.parseInt(lastIndex) + 1;
                return cpuNum;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    private static int countCpuDirs(String filepath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filepath}, null, changeQuickRedirect, true, 23458);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        try {
            // Counts entries named "cpu" followed by digits only, so cpu0 to cpu7 give 8 while
            // cpufreq and cpuidle are skipped.
            File[] files = new File(filepath).listFiles(new FilenameFilter() {
                public static ChangeQuickRedirect patchRedirect;
                private final Pattern cpuDirPattern = Pattern.compile("^cpu[\\d]+$");

                @Override
                public boolean accept(File dir, String name) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dir, name}, this, patchRedirect, false, 23446);
                    if (proxy.isSupported) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    return this.cpuDirPattern.matcher(name).matches();
                }
            });
            // listFiles gives null when the path is not a readable directory. Both that and zero
            // matches return -1 so the caller falls back to availableProcessors.
            if (files != null && files.length > 0) {
                return files.length;
            }
            return -1;
        } catch (Throwable th) {
            return -1;
        }
    }

    public static int getMaxCpuFreq() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23472);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        BufferedReader br;
        // The cached value is reused only when positive, so a device where no file could be read
        // rereads them on every call.
        if (maxCpuFreq > 0) {
            return maxCpuFreq;
        }
        // Running maximum over all cores, starting at -1 so that -1 comes out when no core's file
        // yields a number.
        int m = -1;
        int ncores = getCpuCount();
        int i = 0;
        while (true) {
            if (i < ncores) {
                // Each core index from 0 up to the count reported by getCpuCount gets its own
                // file; cores whose file is missing or unreadable are skipped.
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                br = null;
                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
                    String line = br.readLine();
                    if (line != null) {
                        int n;
                        try {
                            n = Integer.parseInt(line);
                        } catch (NumberFormatException e) {
                            n = -1;
                        }
                        // Trace: cores reading 1800000 and 2400000 give 2400000. A non-numeric
                        // line becomes -1 and cannot lower the maximum.
                        m = Math.max(m, n);
                    }
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e2) {
                        }
                    }
                    // The index advances on both the success and the failure path; otherwise the
                    // loop would stop making progress on the first unreadable core.
                    i++;
                } catch (Throwable th) {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e3) {
                        }
                    }
                    i++;
                }
            } else {
                maxCpuFreq = m;
                return m;
            }
        }
    }

    public static Pair<Long, Boolean> getMemoryInfo(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23459);
        if (proxy.isSupported) {
            return (Pair) proxy.result;
        }
        // There is no catch here, so a null context or a failing service call reaches the caller.
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        // First is the available memory in bytes and second is the system's low-memory flag, both
        // as ActivityManager fills them.
        return Pair.create(Long.valueOf(memInfo.availMem), Boolean.valueOf(memInfo.lowMemory));
    }

    public static PowerManager.WakeLock acquireWakeLock(Context context, int levelAndFlags, String tag) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(levelAndFlags), tag}, null, changeQuickRedirect, true, 23466);
        if (proxy.isSupported) {
            return (PowerManager.WakeLock) proxy.result;
        }
        // A timeout of 0 selects the untimed acquire, so the caller must release this lock itself.
        return acquireWakeLockTimed(context, levelAndFlags, tag, 0L);
    }

    public static PowerManager.WakeLock acquireWakeLockTimed(Context context, int levelAndFlags, String tag, long timeout) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(levelAndFlags), tag, new Long(timeout)}, null, changeQuickRedirect, true, 23449);
        if (proxy.isSupported) {
            return (PowerManager.WakeLock) proxy.result;
        }
        try {
            // Any failure, including a null context or a rejected tag, is printed and turns into a
            // null result, so callers must check for null.
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService("power");
            PowerManager.WakeLock result = pm.newWakeLock(levelAndFlags, tag);
            // Turning reference counting off means one release frees the lock however many times
            // it was acquired.
            result.setReferenceCounted(false);
            // A positive timeout lets the system release the lock after that many milliseconds;
            // zero or a negative value holds it until release.
            if (timeout > 0) {
                result.acquire(timeout);
            } else {
                result.acquire();
            }
            return result;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public static WifiManager.WifiLock acquireWifiLock(Context context, String tag) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, tag}, null, changeQuickRedirect, true, 23451);
        if (proxy.isSupported) {
            return (WifiManager.WifiLock) proxy.result;
        }
        try {
            WifiManager pm = (WifiManager) context.getApplicationContext().getSystemService("wifi");
            WifiManager.WifiLock result = pm.createWifiLock(tag);
            // As with wake locks, a single release frees this lock, and any failure returns null.
            result.setReferenceCounted(false);
            result.acquire();
            return result;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public static void releaseWakeLock(PowerManager.WakeLock mWakeLock) {
        if (PatchProxy.proxy(new Object[]{mWakeLock}, null, changeQuickRedirect, true, 23471).isSupported) {
            return;
        }
        // Null is ignored, and any exception from release is swallowed, so this can be called on a
        // lock that failed to acquire.
        if (mWakeLock != null) {
            try {
                mWakeLock.release();
            } catch (Throwable th) {
            }
        }
    }

    public static void releaseWifiLock(WifiManager.WifiLock mWakeLock) {
        if (PatchProxy.proxy(new Object[]{mWakeLock}, null, changeQuickRedirect, true, 23465).isSupported) {
            return;
        }
        if (mWakeLock != null) {
            try {
                mWakeLock.release();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Whether a side pop-up must be placed by hand (written from its caller, the video pop-up
     * helper): on MIUI, whose windows do not honour right gravity for pop-ups.
     */
    public static boolean isManualPositionNeeded() {
        return isMiui();
    }

    public static boolean isMiui() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23469);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!miuiChecked) {
            // Class.forName throws when the class is absent rather than returning null, so
            // detection relies on the exception leaving miuiDetected false.
            try {
                if (Class.forName("miui.os.Build") != null) {
                    miuiDetected = true;
                }
            } catch (Exception e) {
            }
            miuiChecked = true;
        }
        return miuiDetected;
    }

    public static boolean isFlyme() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23463);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // True when Build.USER is "flyme" in any case, or when Build.DISPLAY contains "flyme"
        // after lowercasing; an empty DISPLAY is skipped so that toLowerCase never runs on it.
        return "flyme".equalsIgnoreCase(Build.USER) || (!TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    public static boolean hasOverlayPermission(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23470);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Below Android 4.4 the permission is treated as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        // If canDrawOverlays throws, control falls through to the reflective app-op check below
        // rather than returning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return Settings.canDrawOverlays(context);
            } catch (Throwable th) {
            }
        }
        // Older versions: query the app op through reflection.
        try {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService("appops");
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            Field fi = AppOpsManager.class.getField("OP_SYSTEM_ALERT_WINDOW");
            int value = fi.getInt(null);
            Object invoke = method.invoke(appOpsMgr, new Object[]{Integer.valueOf(value), Integer.valueOf(context.getApplicationInfo().uid), context.getPackageName()});
            // Mode 0 is AppOpsManager.MODE_ALLOWED; every other mode counts as denied, and any
            // reflection failure also gives false.
            if (((Integer) invoke).intValue() != 0) {
                return false;
            }
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static boolean isScreenOn(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23448);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            PowerManager pm = (PowerManager) context.getSystemService("power");
            // From API 20 an interactive device answers true at once; otherwise the older
            // isScreenOn result decides, and any exception gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && pm.isInteractive()) {
                return true;
            }
            return pm.isScreenOn();
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static void wakeUpScreen(Context ctx) {
        if (PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 23450).isSupported) {
            return;
        }
        try {
            PowerManager pm = (PowerManager) ctx.getApplicationContext().getSystemService("power");
            // The screen is only woken when isScreenOn reports it off.
            if (isScreenOn(ctx)) {
                return;
            }
            // The timed acquire releases itself after 2000 ms, so no reference to the lock is
            // kept; failures are swallowed.
            pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DeviceUtil").acquire(2000);
        } catch (Throwable th) {
        }
    }

    public static long getNextAlarmTime(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23464);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        // Zero stands for no alarm. It is returned for a null context, before Lollipop, when no
        // alarm clock is set and on any failure.
        if (context == null) {
            return 0;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService("alarm");
                AlarmManager.AlarmClockInfo nextAlarmClock = alarmManager.getNextAlarmClock();
                if (nextAlarmClock != null) {
                    // Wall-clock time of the next alarm, in milliseconds since the epoch.
                    return nextAlarmClock.getTriggerTime();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    public static boolean isAppInForeground(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23460);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (context == null) {
            return false;
        }
        try {
            String packageName = context.getPackageName();
            // Any exception from the lookup becomes false.
            return isProcessForeground(context, packageName);
        } catch (Throwable th) {
            return false;
        }
    }

    private static boolean isProcessForeground(Context context, String packageName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, packageName}, null, changeQuickRedirect, true, 23453);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only the first process whose name equals the package name is checked, and importance
            // 100 is IMPORTANCE_FOREGROUND. No matching process means false.
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (packageName.equals(appProcess.processName)) {
                    return appProcess.importance == 100;
                }
            }
            return false;
        }
        // Before Lollipop the package counts as foreground when it owns the top activity of the
        // most recent task.
        List<ActivityManager.RunningTaskInfo> runningTasks = getRunningTasks(activityManager, 1);
        if (!runningTasks.isEmpty()) {
            ComponentName topActivity = runningTasks.get(0).topActivity;
            if (topActivity != null && packageName.equals(topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    // Goes through the privacy hook first and falls back to the direct call.
    private static List getRunningTasks(ActivityManager am, int maxNum) {
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(101301, "android/app/ActivityManager", "getRunningTasks", am, new Object[]{Integer.valueOf(maxNum)}, "java.util.List", new com.bytedance.helios.statichook.a.b(false, "(I)Ljava/util/List;"));
        if (hookResult.a()) {
            return (List) hookResult.b();
        }
        return am.getRunningTasks(maxNum);
    }

    public static int getRingerMode2(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23455);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (context == null) {
            // Integer.MIN_VALUE marks a null context or a failure, and cannot be confused with the
            // real ringer modes 0, 1 and 2.
            return Integer.MIN_VALUE;
        }
        try {
            AudioManager am = (AudioManager) context.getSystemService("audio");
            return am.getRingerMode();
        } catch (Throwable th) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * True only for ringer mode 0 (silent). The Integer.MIN_VALUE failure value gives false.
     */
    public static boolean isSilentMode(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23454);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        int mode = getRingerMode2(context);
        if (mode == 0) {
            return true;
        }
        return false;
    }

    public static boolean areNotificationsEnabled2(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23461);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Throwable th) {
            // When the check fails, notifications are assumed to be enabled.
            return true;
        }
    }

    public static boolean isSmartisan() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23468);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Both the brand and the device name must match, ignoring case.
        return "SMARTISAN".equalsIgnoreCase(Build.BRAND) && "osborn".equalsIgnoreCase(Build.DEVICE);
    }

    public static boolean checkSpecialDevice() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23457);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return com.bytedance.android.standard.tools.d.b.a();
    }

    public static String getCpuAbi() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23452);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (cpuAbi == null) {
            try {
                StringBuilder result = new StringBuilder();
                // Trace: SUPPORTED_ABIS of arm64-v8a and armeabi-v7a give "arm64-v8a,
                // armeabi-v7a". Before Lollipop, or with an empty list, the single CPU_ABI value
                // is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0) {
                    for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
                        result.append(Build.SUPPORTED_ABIS[i]);
                        if (i < Build.SUPPORTED_ABIS.length - 1) {
                            result.append(", ");
                        }
                    }
                } else {
                    result = new StringBuilder(Build.CPU_ABI);
                }
                String abi = result.toString();
                cpuAbi = abi.trim();
                // A blank result and any exception, such as a null CPU_ABI, both store "unknown",
                // so a failure is not retried.
                if (TextUtils.isEmpty(cpuAbi)) {
                    cpuAbi = "unknown";
                }
            } catch (Throwable th) {
                cpuAbi = "unknown";
            }
        }
        return cpuAbi;
    }

    public static String getDeviceId(Context context){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23467);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            // Null comes back when there is no telephony service or when reading the id throws
            // SecurityException, for example without phone-state permission. Other failures reach
            // the caller.
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            if (tm != null) {
                return DeviceIdUtil.getDeviceIdCached(tm);
            }
            return null;
        } catch (SecurityException sex) {
            return null;
        }
    }
}
