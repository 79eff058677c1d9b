/*
 * Links a permission request into a chain: each call adds this request to the shared list when
 * SDK_INT is at least minSdkVersion, and the last link (no nextRequest) launches
 * PermissionFragment with everything collected.
 */
package com.garnomex.lib.permission.request

import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.garnomex.lib.permission.fragment.PermissionFragment

class PermissionRequest3(
    override var activity: FragmentActivity,
    override var callbackList: MutableList<RequestCallback>,
    override var permission: String,
    override var nextRequest: PermissionRequest2?,
    private val minSdkVersion: Int
) : ActivityRequest() {

    override fun appendToChain(list: MutableList<ActivityRequest>) {
        // Below minSdkVersion this request is left out, but the chain still continues.
        if (Build.VERSION.SDK_INT >= minSdkVersion) {
            list.add(this)
        }

        // Last request in the chain launches the actual permission request
        if (nextRequest == null) {
            PermissionFragment.launch(
                activity,
                list,
                callbackList,
                showRationale
            )
        }

        nextRequest?.appendToChain(list)
    }
}
