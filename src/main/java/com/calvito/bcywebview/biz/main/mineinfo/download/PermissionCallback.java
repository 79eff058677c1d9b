/*
 * Adapts the permission library's two answers to one activity call: granted passes the permissions
 * as granted with an empty denied list, denied does the reverse, and the allow flag from onDenied
 * is not passed on.
 */
package com.calvito.bcywebview.biz.main.mineinfo.download;

import java.util.Arrays;
import java.util.Collections;

/** Hands the storage permission's answer to the download list. */
class PermissionCallback implements com.garnomex.lib.permission.callback.PermissionCallback {
    private final MineDownloadActivity activity;

    PermissionCallback(MineDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(String... permissions) {
        activity.onPermissionResult(true, Arrays.asList(permissions), Collections.emptyList());
    }

    @Override
    public void onDenied(boolean allow, String... deniedPermission) {
        activity.onPermissionResult(false, Collections.emptyList(), Arrays.asList(deniedPermission));
    }
}
