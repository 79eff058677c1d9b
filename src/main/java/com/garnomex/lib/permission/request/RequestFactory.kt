/*
 * Builds one chain node for a permission: a base ActivityRequest, optionally wrapped in a
 * DialogRequest, then in a SettingsRequest. The settings wrapper is outermost, so its tip dialog
 * shows and its dismiss callback is registered before any explanation dialog appears. Callers link
 * nodes through nextRequest, which only the base request holds. The wrappers just delegate down to
 * it.
 */
package com.garnomex.lib.permission.request

import android.Manifest
import android.os.Build
import androidx.fragment.app.FragmentActivity

internal object RequestFactory {
    /**
     * Permissions built as PermissionRequest3 instead of SingleRequest, each mapped to the version
     * code passed into that request.
     */
    private val specialPermissionCodes: Map<String, Int> = mapOf(
            Manifest.permission.WRITE_SETTINGS to Build.VERSION_CODES.M,
            Manifest.permission.SYSTEM_ALERT_WINDOW to Build.VERSION_CODES.M
    )

    fun createRequest(activity: FragmentActivity, permission: String, showDialog: Boolean, showRationale: Boolean, showSettings: Boolean, nextRequest: PermissionRequest2?, callbackList: MutableList<RequestCallback>): PermissionRequest2 {
        var request = createSingleRequest(activity, permission, nextRequest, showRationale, callbackList)
        if (showDialog) {
            request = DialogRequest(request, callbackList, activity)
        }
        if (showSettings) request = SettingsRequest(request, callbackList, activity)
        return request
    }

    private fun createSingleRequest(activity: FragmentActivity, permission: String, nextRequest: PermissionRequest2?, showRationale: Boolean, callbackList: MutableList<RequestCallback>): PermissionRequest2 {
        var request: ActivityRequest? = null
        if (specialPermissionCodes.containsKey(permission)){
            val code = specialPermissionCodes[permission]
            // The code is non-null whenever the key exists, so this check only satisfies the type
            // system. Every other permission falls through to SingleRequest.
            if (code != null) {
                request = PermissionRequest3(activity, callbackList, permission, nextRequest, code)
            }
        }
        if (null == request) {
            request = SingleRequest(activity, callbackList, permission, nextRequest)
        }
        // The rationale flag lives on the base request, where SingleRequest forwards it to
        // PermissionFragment.launch.
        request.showRationale = showRationale
        return request
    }
}
