package com.garnomex.lib.permission.check

import android.Manifest
import android.content.Context
import android.os.Build

internal object PermissionChecker {

    const val ALLOWED = 1
    const val RESTRICTED = 2
    const val DENIED = 3

    private val specialChecker = SpecialPermissionChecker()
    private val runtimeChecker = RuntimePermissionChecker()

    fun checkPermission(context: Context, permission: String): Int {
        // From API 23 the platform's recorded grant is queried, except for the overlay and
        // write-settings permissions, which the user grants in system settings and which are
        // probed like everything on older devices, by exercising the permission itself.
        val restricted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && permission != Manifest.permission.SYSTEM_ALERT_WINDOW && permission != Manifest.permission.WRITE_SETTINGS) {
            !runtimeChecker.isGranted(context, permission)
        } else {
            !specialChecker.isGranted(context, permission)
        }
        return when {
            restricted -> DENIED
            else -> ALLOWED
        }
    }
}
