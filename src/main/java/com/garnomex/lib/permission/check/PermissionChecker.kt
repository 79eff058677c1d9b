package com.garnomex.lib.permission.check

import android.content.Context
import android.os.Build

internal object PermissionChecker {

    const val ALLOWED = 1
    const val RESTRICTED = 2
    const val DENIED = 3

    private val specialChecker = SpecialPermissionChecker()
    private val runtimeChecker = RuntimePermissionChecker()

    fun checkPermission(context: Context, permission: String): Int {
        // From API 23 the platform's recorded grant is queried; older devices are probed by
        // exercising the permission itself.
        val restricted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
