/*
 * Adapts PermissionB's result to a PermissionCallback: with(activity) creates a manager, and each
 * request builds a new PermissionB with one callback.
 */
package com.garnomex.lib.permission

import androidx.fragment.app.FragmentActivity
import com.garnomex.lib.permission.callback.PermissionCallback
import com.garnomex.lib.permission.request.Deny
import com.garnomex.lib.permission.request.RequestCallback

/**
 * Asks for permissions on behalf of an activity through PermissionB and answers a
 * PermissionCallback.
 */
class PermissionManager private constructor(private val activity: FragmentActivity) {

    fun request(callback: PermissionCallback, vararg permissions: String) {
        PermissionB(activity).callback(object : RequestCallback {
            override fun onResult(allGranted: Boolean, grantList: List<String>, denyList: List<Deny>) {
                if (allGranted) {
                    // Passes on the permissions as they were asked, not PermissionB's grant list.
                    callback.onGranted(*permissions)
                } else {
                    // For example, if CAMERA was refused with never-ask and RECORD_AUDIO was
                    // refused plainly, allow is false and both names are passed.
                    callback.onDenied(denyList.none { it.isNeverAsk },
                        *denyList.map { it.permission }.toTypedArray())
                }
            }
        }).request(*permissions)
    }

    companion object {
        @JvmStatic
        fun with(activity: FragmentActivity): PermissionManager = PermissionManager(activity)
    }
}
