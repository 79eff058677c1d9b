/*
 * Static helpers that check runtime permissions, turn permission names into user-facing
 * descriptions, and open a screen where permissions can be changed. hasPermissions skips
 * permissions the running SDK does not support and otherwise requires both a package-manager grant
 * and an allowed app op. isOverlayGranted, isAppDetailsGranted, isAppSettingsGranted and
 * isWriteSettingsGranted each build an intent and ask isActivityAccessible whether it resolves to
 * a reachable activity; openPermissionSettings uses the first three to fall back from the vendor
 * screen to app details to the application list. Most methods first let PatchProxy.proxy supply a
 * replacement result.
 */
package com.garnomex.lib.permission.request2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;

import com.garnomex.lib.permission.R;
import com.garnomex.lib.permission.settings.VendorIntentFactory;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 权限检查与跳转设置页
 */
public final class PermissionChecker {
    /**
     * Consulted by every PatchProxy.proxy call here; allGranted is the one method that makes no
     * such call.
     */
    public static ChangeQuickRedirect changeRedirect;

    /**
     * Minimum SDK level per permission; on an older device the permission is not checked at all,
     * while permissions absent from this map are always checked.
     */
    private static final SimpleArrayMap<String, Integer> minSdkLevels = new SimpleArrayMap<>(8);
    /**
     * Maps permission names to string resources shown to users; several permissions share one
     * resource, e.g. both calendar permissions map to permissions_calendar.
     */
    public static final Map<String, Integer> permissionDescriptions = new HashMap<>();

    static {
        minSdkLevels.put("com.android.voicemail.permission.ADD_VOICEMAIL", 14);
        minSdkLevels.put("android.permission.BODY_SENSORS", 20);
        minSdkLevels.put("android.permission.READ_CALL_LOG", 16);
        minSdkLevels.put("android.permission.READ_EXTERNAL_STORAGE", 16);
        minSdkLevels.put("android.permission.USE_SIP", 9);
        minSdkLevels.put("android.permission.WRITE_CALL_LOG", 16);
        minSdkLevels.put("android.permission.SYSTEM_ALERT_WINDOW", 23);
        minSdkLevels.put("android.permission.WRITE_SETTINGS", 23);
        permissionDescriptions.put("android.permission.READ_CALENDAR", R.string.permissions_calendar);
        permissionDescriptions.put("android.permission.WRITE_CALENDAR", R.string.permissions_calendar);
        permissionDescriptions.put("android.permission.CAMERA", R.string.permissions_camera);
        permissionDescriptions.put("android.permission.READ_CONTACTS", R.string.permissions_contract);
        permissionDescriptions.put("android.permission.WRITE_CONTACTS", R.string.permissions_contract);
        permissionDescriptions.put("android.permission.GET_ACCOUNTS", R.string.permissions_contract);
        permissionDescriptions.put("android.permission.ACCESS_COARSE_LOCATION", R.string.permissions_location);
        permissionDescriptions.put("android.permission.ACCESS_FINE_LOCATION", R.string.permissions_location);
        permissionDescriptions.put("android.permission.ACCESS_BACKGROUND_LOCATION", R.string.permissions_location);
        permissionDescriptions.put("android.permission.RECORD_AUDIO", R.string.permissions_record_audio);
        permissionDescriptions.put("android.permission.READ_PHONE_STATE", R.string.permissions_read_phone_status);
        permissionDescriptions.put("android.permission.CALL_PHONE", R.string.permissions_call);
        permissionDescriptions.put("android.permission.READ_CALL_LOG", R.string.permissions_call_log);
        permissionDescriptions.put("android.permission.WRITE_CALL_LOG", R.string.permissions_call_log);
        permissionDescriptions.put("com.android.voicemail.permission.ADD_VOICEMAIL", R.string.permissions_call);
        permissionDescriptions.put("android.permission.USE_SIP", R.string.permissions_call);
        permissionDescriptions.put("android.permission.PROCESS_OUTGOING_CALLS", R.string.permissions_call);
        permissionDescriptions.put("android.permission.BODY_SENSORS", R.string.permissions_sensors);
        permissionDescriptions.put("android.permission.SEND_SMS", R.string.permissions_sms);
        permissionDescriptions.put("android.permission.RECEIVE_SMS", R.string.permissions_sms);
        permissionDescriptions.put("android.permission.READ_SMS", R.string.permissions_sms);
        permissionDescriptions.put("android.permission.RECEIVE_WAP_PUSH", R.string.permissions_sms);
        permissionDescriptions.put("android.permission.RECEIVE_MMS", R.string.permissions_sms);
        permissionDescriptions.put("android.permission.READ_EXTERNAL_STORAGE", R.string.permissions_external_storage);
        permissionDescriptions.put("android.permission.WRITE_EXTERNAL_STORAGE", R.string.permissions_external_storage);
    }

    private PermissionChecker() {
    }

    /**
     * 是否所有权限都通过了
     */
    public static boolean allGranted(int... grantResults) {
        // An empty array returns false. Any value other than 0, PERMISSION_GRANTED, fails the
        // whole set, e.g. {0, -1} gives false.
        if (grantResults.length == 0) {
            return false;
        }
        for (int i : grantResults) {
            if (i != 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSupportedOnSdk(String permission) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{permission}, null, changeRedirect, true, 24281);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Integer minSdk = minSdkLevels.get(permission);
        // Example: SYSTEM_ALERT_WINDOW needs 23, so on SDK 22 this returns false and
        // hasPermissions skips that permission.
        return minSdk == null || Build.VERSION.SDK_INT >= minSdk.intValue();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, permissions}, null, changeRedirect, true, 24266);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns false at the first supported permission that is not granted; an empty list
        // returns true, and permissions below their minimum SDK count as granted.
        for (String permission : permissions) {
            if (isSupportedOnSdk(permission) && !isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, permission}, null, changeRedirect, true, 24276);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
            return false;
        } else {
            // A permission with no app op passes on the package-manager result alone; otherwise
            // noteProxyOp for this app's package must return 0, MODE_ALLOWED, and any other mode
            // counts as not granted.
            String permissionToOp = AppOpsManagerCompat.permissionToOp(permission);
            if (permissionToOp == null) {
                return true;
            }
            return AppOpsManagerCompat.noteProxyOp(context, permissionToOp, context.getPackageName()) == 0;
        }
    }

    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, permissions}, null, changeRedirect, true, 24278);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True as soon as any one permission needs a rationale; false for an empty list.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 三种设置页都无法打开时返回 true
     */
    public static boolean hasAllSpecialPermissions(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeRedirect, true, 24268);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Evaluation stops at the first intent that resolves, so later intents are only resolved
        // when earlier ones fail.
        return !isOverlayGranted(context) && !isAppDetailsGranted(context) && !isAppSettingsGranted(context);
    }

    public static boolean isWriteSettingsGranted(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeRedirect, true, 24279);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Checks the MANAGE_WRITE_SETTINGS screen for this package under the same rules as
        // isActivityAccessible.
        return isActivityAccessible(context, createWriteSettingsIntent(context));
    }

    public static boolean isOverlayGranted(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeRedirect, true, 24280);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Resolves whichever intent VendorIntentFactory picks for this device, which is the
        // app-details screen when the manufacturer has no entry.
        return isActivityAccessible(context, createVendorSettingsIntent(context));
    }

    public static boolean isAppDetailsGranted(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeRedirect, true, 24270);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return isActivityAccessible(context, createAppDetailsIntent(context));
    }

    public static boolean isAppSettingsGranted(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeRedirect, true, 24273);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return isActivityAccessible(context, createAppSettingsIntent(context));
    }

    /**
     * Rejects an intent that resolves to nothing, has no activityInfo, or resolves to an activity
     * whose name contains "resolver" in any case. A resolved activity that declares no permission
     * is reachable; one that declares a permission is reachable only if this process or its caller
     * holds it.
     */
    public static boolean isActivityAccessible(Context context, Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, intent}, null, changeRedirect, true, 24271);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        ResolveInfo resolveActivity = context.getPackageManager().resolveActivity(intent, 65536);
        if (resolveActivity == null || resolveActivity.activityInfo == null || resolveActivity.activityInfo.name.toLowerCase().contains("resolver")) {
            return false;
        }
        String permission = resolveActivity.activityInfo.permission;
        if (TextUtils.isEmpty(permission)) {
            return true;
        }
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getPermissionDescriptions(Context context, String... permissions) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, permissions}, null, changeRedirect, true, 24265);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Collects resource ids in first-seen order without duplicates, skipping permissions with
        // no entry. Example: {READ_CALENDAR, WRITE_CALENDAR, CAMERA} yields the calendar text and
        // the camera text joined by ", "; a list with no known permission gives an empty string.
        ArrayList descriptionResIds = new ArrayList();
        for (String permission : permissions) {
            if (permissionDescriptions.containsKey(permission)) {
                Integer resId = permissionDescriptions.get(permission);
                if (!descriptionResIds.contains(resId)) {
                    descriptionResIds.add(resId);
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        Iterator iterator = descriptionResIds.iterator();
        while (iterator.hasNext()) {
            Integer descriptionResId = (Integer) iterator.next();
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(context.getString(descriptionResId.intValue()));
        }
        return builder.toString();
    }

    public static Intent createWriteSettingsIntent(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeRedirect, true, 24269);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        // The package: URI scopes the screen to this app.
        return new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + context.getPackageName()));
    }

    public static Intent createVendorSettingsIntent(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeRedirect, true, 24272);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        // Delegates to the shared VendorIntentFactory instance, so the choice of vendor screen is
        // made once per process.
        return VendorIntentFactory.getInstance().getSettingsIntent(context);
    }

    public static Intent createAppDetailsIntent(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeRedirect, true, 24274);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        return new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + context.getPackageName()));
    }

    public static Intent createAppSettingsIntent(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeRedirect, true, 24277);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        // Carries no package data, so it opens the general application list, the least specific of
        // the three screens.
        return new Intent("android.settings.APPLICATION_SETTINGS");
    }

    /**
     * 依次尝试厂商设置页、应用详情页、应用设置页
     */
    public static void openPermissionSettings(Activity activity, int requestCode) {
        // If the vendor intent is reachable it is started; otherwise, or if starting it throws,
        // the app-details screen is tried, and after that the application list. requestCode is
        // passed unchanged to whichever screen opens, so onActivityResult sees the same code in
        // every case.
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode)}, null, changeRedirect, true, 24264).isSupported) {
            return;
        }
        try {
            if (isOverlayGranted(activity)) {
                activity.startActivityForResult(createVendorSettingsIntent(activity), requestCode);
            } else {
                openAppDetailsSettings(activity, requestCode);
            }
        } catch (Exception e) {
            openAppDetailsSettings(activity, requestCode);
        }
    }

    private static void openAppDetailsSettings(Activity activity, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode)}, null, changeRedirect, true, 24275).isSupported) {
            return;
        }
        try {
            // Any exception here, including one from isAppDetailsGranted, moves on to the
            // application list.
            if (isAppDetailsGranted(activity)) {
                activity.startActivityForResult(createAppDetailsIntent(activity), requestCode);
            } else {
                openAppSettings(activity, requestCode);
            }
        } catch (Exception e) {
            openAppSettings(activity, requestCode);
        }
    }

    private static void openAppSettings(Activity activity, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode)}, null, changeRedirect, true, 24267).isSupported) {
            return;
        }
        // Last step in the chain: a failure here is caught and ignored, so the call returns with
        // no screen opened and nothing reported.
        try {
            activity.startActivityForResult(createAppSettingsIntent(activity), requestCode);
        } catch (Exception e) {
        }
    }
}
