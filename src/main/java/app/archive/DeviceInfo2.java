/*
 * Builds device-description strings from input-method, Wi-Fi scan and secure-setting data, and
 * swallows failures so callers get a fallback value instead of an exception. Both input-method
 * readers start from getDefaultInputMethodPackage, which reads its setting through the lancet
 * wrapper and therefore through getSecureSetting. Reflection, application-info lookups and
 * secure-setting reads go through private wrappers. Each wrapper first consults the static hook
 * layer and makes the real platform call only when that layer supplies no result.
 */
package app.archive;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo2 {

    /**
     * Returns null for a null context. Otherwise the result begins with the default input method's
     * package, or with a "null_" marker, and is followed by the other installed input-method
     * packages.
     */
    public static String getInputMethodPackages(Context context) {
        String string = null;
        if (context != null) {
            StringBuilder sb = new StringBuilder(getDefaultInputMethodPackage(context));
            try {
                // A failure anywhere in the listing ends the loop, but every package appended so
                // far is kept in the result.
                for (InputMethodInfo info : ((InputMethodManager) context.getSystemService("input_method")).getInputMethodList()) {
                    String packageName = info.getPackageName();
                    // indexOf is a substring test, so a package whose name already appears
                    // anywhere in the buffer is skipped, including the default package that seeded
                    // it.
                    if (!TextUtils.isEmpty(packageName) && sb.indexOf(packageName) < 0) {
                        sb.append("");
                        sb.append(packageName);
                    }
                }
            } catch (Throwable ignored) {
            }
            string = sb.toString();
        }
        return string;
    }

    /**
     * Follows the same flow as getInputMethodPackages, but appends each input method's APK source
     * directory rather than its package name.
     */
    public static String getInputMethodSourceDirs(Context context) {
        String string = null;
        if (context != null) {
            StringBuilder sb = new StringBuilder(getDefaultInputMethodPackage(context));
            try {
                for (InputMethodInfo info : ((InputMethodManager) context.getSystemService("input_method")).getInputMethodList()) {
                    String packageName = info.getPackageName();
                    // The lookup runs before the emptiness check, so a NameNotFoundException for
                    // any input method stops the loop, and only the entries gathered before it are
                    // returned.
                    String sourceDir = getApplicationInfoSafe(context.getPackageManager(), packageName, 0).sourceDir;
                    // The duplicate test looks for the package name in the buffer, which holds the
                    // default package followed by source paths.
                    if (!TextUtils.isEmpty(packageName) && sb.indexOf(packageName) < 0) {
                        sb.append("");
                        sb.append(sourceDir);
                    }
                }
            } catch (Throwable ignored) {
            }
            string = sb.toString();
        }
        return string;
    }

    /**
     * Returns a JSON array of at most 10 scan entries. A null context, a missing permission, no
     * results or any thrown error each produce an empty array instead.
     */
    public static String getWifiScanResultsJson(Context context) {
        String string;
        JSONArray jsonArray = new JSONArray();
        if (context == null) {
            return jsonArray.toString();
        }
        try {
            if (MiscUtils.hasBasePermission()) {
                WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                // The method is looked up by a name decoded from hex and is then invoked through
                // invokeMethod, so the hook layer can answer in its place.
                Method declaredMethod = wifiManager.getClass().getDeclaredMethod(new String(MiscUtils.hexToBytes("")));
                List<ScanResult> scanResults = null;
                if (declaredMethod != null) {
                    scanResults = (List<ScanResult>) invokeMethod(declaredMethod, wifiManager, new Object[0]);
                }
                // Both a null list and an empty list return the empty array before any sorting is
                // done.
                if (scanResults == null || scanResults.size() <= 0) {
                    return jsonArray.toString();
                }
                // The sort order set by ScanResultComparator decides which 10 networks are kept.
                // For example, with 14 results only the first 10 after sorting are written.
                Collections.sort(scanResults, new ScanResultComparator());
                for (int i = 0; i < scanResults.size() && i < 10; i++) {
                    JSONObject jsonObject = new JSONObject();
                    // A JSONException on one entry drops only that entry, and the loop goes on to
                    // the next one.
                    try {
                        jsonObject.put("ss", TextSanitizer.sanitize(scanResults.get(i).SSID));
                        jsonObject.put("", TextSanitizer.sanitize(scanResults.get(i).BSSID));
                        jsonArray.put(jsonObject);
                    } catch (JSONException ignored) {
                    }
                }
                string = jsonArray.toString();
            } else {
                string = null;
            }
        } catch (Throwable ignored) {
            string = null;
        }
        // Both the no-permission branch and the catch branch leave the string null, and that null
        // becomes "[]" here.
        if (string == null) {
            string = "[]";
        }
        return string.trim();
    }

    /**
     * Returns the package part of the default input method setting, "null_" when the setting is
     * empty, or "null_" followed by the exception message when the read throws.
     */
    private static String getDefaultInputMethodPackage(Context context) {
        String str = "null_";
        try {
            str = DeviceInfo2$_lancet.getCachedSecureString(context.getContentResolver(), "default_input_method");
            if (TextUtils.isEmpty(str)) {
                str = "null_";
            } else if (str.contains("/")) {
                str = str.split("/")[0];
            }
        } catch (Throwable e) {
            try {
                str = "null_" + e.getMessage();
            } catch (Throwable ignored) {
            }
        }
        return str;
    }

    /**
     * Asks the hook layer first. When the returned object's a() is true, its b() is returned and
     * the method is not invoked.
     */
    private static Object invokeMethod(Method target, Object object, Object[] args) throws IllegalAccessException, InvocationTargetException {
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(110000, "java/lang/reflect/Method", "invoke", target, new Object[]{object, args}, "java.lang.Object", new com.bytedance.helios.statichook.a.b(true, "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;"));
        return hookResult.a() ? hookResult.b() : target.invoke(object, args);
    }

    /**
     * Follows the same hook-first pattern. When the hook layer does not answer, a
     * NameNotFoundException from the real lookup propagates to the caller.
     */
    private static ApplicationInfo getApplicationInfoSafe(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(101313, "android/content/pm/PackageManager", "getApplicationInfo", packageManager, new Object[]{packageName, Integer.valueOf(flags)}, "android.content.pm.ApplicationInfo", new com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;I)Landroid/content/pm/ApplicationInfo;"));
        return hookResult.a() ? (ApplicationInfo) hookResult.b() : packageManager.getApplicationInfo(packageName, flags);
    }

    /**
     * Package-private, so the lancet wrapper can reach the unwrapped read. It uses the same
     * hook-first pattern as the other wrappers.
     */
    static String getSecureSetting(ContentResolver resolver, String name) {
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(102004, "android/provider/Settings$Secure", "getString", Settings.Secure.class, new Object[]{resolver, name}, "java.lang.String", new com.bytedance.helios.statichook.a.b(false, "(Landroid/content/ContentResolver;Ljava/lang/String;)Ljava/lang/String;"));
        return hookResult.a() ? (String) hookResult.b() : Settings.Secure.getString(resolver, name);
    }
}
