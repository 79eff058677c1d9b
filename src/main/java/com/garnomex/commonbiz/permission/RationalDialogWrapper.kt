/*
 * Supplies the explanation text shown before a permission request, mirroring the never-ask dialog:
 * a single storage-write, camera or phone-state permission gets its own usage string, and anything
 * else uses the base dialog's message.
 */
package com.garnomex.commonbiz.permission

import android.Manifest
import android.app.Activity
import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.App
import com.garnomex.lib.permission.PermissionsRequest

class RationalDialogWrapper : PermissionsRequest.RationaleDialog() {

    override fun getPermissionMessage(activity: Activity, vararg permissions: String): String {
        // Null for zero or several permissions, which skips to the base message.
        val singlePermission = permissions.singleOrNull()
        if (singlePermission != null) {
            when (singlePermission) {
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    // Strings come from the application context, not the passed activity.
                    return App.context().getString(R.string.bcy_permission_usage_tip_write_external_storage)
                }
                Manifest.permission.CAMERA -> {
                    return App.context().getString(R.string.bcy_permission_usage_tip_camera)
                }
                Manifest.permission.READ_PHONE_STATE -> {
                    return App.context().getString(R.string.bcy_permission_usage_tip_read_phone_state)
                }
                else -> {
                }
            }
        }
        return super.getPermissionMessage(activity, *permissions)
    }
}
