/*
 * Plain runtime-permission node. Each node adds itself to the shared list, and the tail node
 * launches PermissionFragment with everything gathered, so the whole chain is requested in one go.
 */
package com.garnomex.lib.permission.request

import androidx.fragment.app.FragmentActivity
import com.garnomex.lib.permission.fragment.PermissionFragment

internal class SingleRequest(activity: FragmentActivity, callbackList: MutableList<RequestCallback>, permission: String, nextRequest: PermissionRequest2?) : ActivityRequest() {
    override var activity: FragmentActivity = activity
    override var callbackList: MutableList<RequestCallback> = callbackList
    override var permission: String = permission
    override var nextRequest = nextRequest
    override fun appendToChain(list: MutableList<ActivityRequest>) {
        // Adding itself first means the tail's own permission is already in the list when it
        // launches.
        list.add(this@SingleRequest)
        //处理链表的尾部
        if (nextRequest == null) {
            PermissionFragment.launch(activity, list, callbackList, showRationale)
        }
        // Only non-tail nodes pass the list on. For the tail this safe call does nothing.
        nextRequest?.appendToChain(list)
    }
}
