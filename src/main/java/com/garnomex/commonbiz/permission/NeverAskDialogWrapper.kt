/*
 * Supplies the text of the dialog shown for permissions the user has refused for good, with app
 * wording for a single storage-write, camera or phone-state request, and reports a cancel through
 * onDenied.
 */
package com.garnomex.commonbiz.permission

import android.Manifest
import android.app.Activity
import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.App
import com.garnomex.lib.permission.NeverAskDialog

class NeverAskDialogWrapper(
        private val onDenied: (Boolean) -> Unit
) : NeverAskDialog() {

    override fun onCancel() {
        // Base cancel handling runs first; true tells the caller the denial came from this dialog.
        super.onCancel()
        onDenied(true)
    }

    override fun getPermissionMessage(activity: Activity, vararg permissions: String): String {

        // Null when zero or several permissions are passed, so mixed requests get the base
        // message.
        val singlePermission = permissions.singleOrNull()
        if (singlePermission != null) {
            when (singlePermission) {
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    return App.context().getString(R.string.bcy_permission_never_ask_tip_write_external_storage)
                }
                Manifest.permission.CAMERA -> {
                    return App.context().getString(R.string.bcy_permission_never_ask_tip_camera)
                }
                Manifest.permission.READ_PHONE_STATE -> {
                    return App.context().getString(R.string.bcy_permission_never_ask_tip_read_phone_state)
                }
                else -> {
                }
            }
        }
        return super.getPermissionMessage(activity, *permissions)
    }
}
