/*
 * Base for requests that get collected into the list handed to PermissionFragment. A null
 * nextRequest marks the tail of the chain.
 */
package com.garnomex.lib.permission.request

import androidx.fragment.app.FragmentActivity

abstract class ActivityRequest : PermissionRequest2 {
    var showRationale = false
    abstract var nextRequest: PermissionRequest2?
    abstract var callbackList: MutableList<RequestCallback>
    abstract var activity: FragmentActivity
}
