package com.garnomex.lib.permission.callback

/**
 * The answer to a PermissionManager request: onGranted with the permissions when all were
 * granted, else onDenied with the refused ones; allow tells whether they may be asked again (none
 * was refused as never-ask).
 */
interface PermissionCallback {
    fun onGranted(vararg permissions: String)

    fun onDenied(allow: Boolean, vararg deniedPermission: String)
}
