package com.garnomex.lib.permission.request2;

/**
 * 权限申请回调
 */
public interface PermissionCallback {
    /**
     * 权限申请结果
     */
    void onPermissionResult(boolean allPermissionsGranted, String... permissions);

    /**
     * 某个权限申请完毕
     */
    void onPermissionsFinished(String... permissions);
}
