/*
 * Checks whether the given context holds a named permission.
 */
package com.ss.android.download.api.callback;

import android.content.Context;

public interface PermissionChecker {
    boolean checkPermission(Context context, String name);
}
