/*
 * Answers from the platform's recorded grant state for any runtime permission.
 */
package com.garnomex.lib.permission.check

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

internal class RuntimePermissionChecker : ContainerBridgeModule {

    override fun isGranted(context: Context, permission: String): Boolean {
        // Before API 23 permissions are granted at install time, so no query is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        return ContextCompat.checkSelfPermission(context,
                permission
        ) == PackageManager.PERMISSION_GRANTED
    }
}
