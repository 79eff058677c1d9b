/*
 * Default PermissionHandler built on the Android runtime-permission APIs. requestPermissions
 * stores the caller's callback in a field and fires the system request with the fixed code 1. The
 * host Activity must forward its result to onRequestPermissionsResult, which reads that stored
 * callback. Below Android M, permissions are granted at install time, so the callback is granted
 * at once and nothing is stored.
 */
package com.ss.android.download.api.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.bytedance.helios.statichook.hook.HookBuilder;
import com.bytedance.helios.statichook.hook.HookExtraInfo;
import com.ss.android.download.api.callback.PermissionCallback;
import com.ss.android.download.api.callback.PermissionHandler;

public class DefaultPermissionHandler implements PermissionHandler {

    /**
     * Holds the callback from the latest request on M or later, and it is never cleared. A newer
     * request replaces it, and a repeated result would call the same callback again.
     */
    private PermissionCallback permissionCallback;

    @Override
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback permissionCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.permissionCallback = permissionCallback;
            // requestCode is always 1, and onRequestPermissionsResult does not check it, so
            // results from any request code reach the stored callback.
            requestPermissionsInternal(activity, permissions, 1);
        } else {
            // The pre-M path grants without checking anything and does not touch the stored field.
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
        }
    }

    @Override
    public boolean checkPermission(Context context, String permission) {
        // A null context gives false instead of throwing.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array produces no callback at all, which the platform returns when
        // a request is interrupted.
        if (grantResults.length > 0 && permissionCallback != null) {
            // Only the first permission decides the outcome. For example, {CAMERA, STORAGE} with
            // {GRANTED, DENIED} yields onGranted.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                permissionCallback.onDenied(permissions[0]);
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionCallback.onGranted();
            }
        }
    }

    // The request goes through the static hook first; it is skipped when the hook intercepts it
    private static void requestPermissionsInternal(Activity activity, String[] permissions, int requestCode) {
        // The hook receives the Activity, the permission array and the boxed request code, along
        // with the method's JVM signature.
        if (new HookBuilder()
                .preInvoke(102600, "android/app/Activity", "requestPermissions", activity,
                        new Object[]{permissions, Integer.valueOf(requestCode)},
                        "void", new HookExtraInfo(false, "([Ljava/lang/String;I)V")).isIntercepted()) {
            return;
        }
        activity.requestPermissions(permissions, requestCode);
    }
}
