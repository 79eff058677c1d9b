/*
 * Result callback for a permission request: it either grants, or denies naming the permission.
 */
package com.ss.android.download.api.callback;

public interface PermissionCallback {
    void onGranted();

    void onDenied(String permissionName);
}
