/*
 * Callback contract that reports whether a requested permission was granted or denied.
 */
package com.garnomex.biz.publish.uploadvideo.permission;

public interface PermissionCallback {
    void onGranted();
    void onDenied();
}
