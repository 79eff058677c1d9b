/*
 * Permission abstraction covering three steps: asking through an Activity, checking from a
 * Context, and passing the system's result back in. Callers must forward results to
 * onRequestPermissionsResult, or the PermissionCallback given to requestPermissions never fires.
 */
package com.ss.android.download.api.callback;

import android.app.Activity;
import android.content.Context;

public interface PermissionHandler {
    void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback);

    boolean checkPermission(Context context, String permission);

    /**
     * This is the hook that lets the handler match the system result to the pending request.
     */
    void onRequestPermissionsResult(Activity activity, int permissionsRequestCode, String[] permissions, int[] grantResults);
}
