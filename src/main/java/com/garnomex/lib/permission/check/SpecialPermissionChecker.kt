/*
 * Routes a permission to its dedicated probe; permissions without one are treated as granted.
 */
package com.garnomex.lib.permission.check

import android.Manifest
import android.content.Context

internal class SpecialPermissionChecker : ContainerBridgeModule {

    /**
     * Keys must be exact manifest permission names, and each probe is created once per instance.
     */
    private val checksByPermission = linkedMapOf<String, EnabledChecker>(
        Manifest.permission.WRITE_SETTINGS to WriteSettingsChecker(),
        Manifest.permission.SYSTEM_ALERT_WINDOW to OverlayPermissionChecker(),
        Manifest.permission.READ_EXTERNAL_STORAGE to ExternalStorageReadChecker(),
        Manifest.permission.WRITE_EXTERNAL_STORAGE to ExternalStorageWriteChecker(),
        Manifest.permission.READ_PHONE_STATE to PhoneStateChecker()
    )

    override fun isGranted(context: Context, permission: String): Boolean {
        // For example, CAMERA has no entry, so the elvis yields true.
        return checksByPermission[permission]?.isEnabled(context) ?: return true
    }
}
