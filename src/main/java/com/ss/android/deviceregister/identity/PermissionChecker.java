/*
 * Reports whether the process holds READ_PHONE_STATE. Below Android M it always answers true,
 * since runtime grants do not exist there, and any exception thrown by the framework check is
 * reported as not granted rather than propagated.
 */
package com.ss.android.deviceregister.identity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 运行时权限检测，直接调用 framework 方法。
 */
class PermissionChecker {

    /**
     * 检测当前进程是否拥有 {@link Manifest.permission#READ_PHONE_STATE}。
     * pre-M 直接返回 true。
     */
    public static boolean hasPhoneStatePermission(Context context) {
        return checkPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    private static boolean checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }
}
