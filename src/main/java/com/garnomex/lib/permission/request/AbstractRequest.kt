/*
 * Base for wrapper requests that hold a non-null next request and the shared callback list, and
 * whose permission always reads as empty.
 */
package com.garnomex.lib.permission.request

abstract class AbstractRequest : PermissionRequest2 {
    abstract var nextRequest: PermissionRequest2
    abstract var callbackList: MutableList<RequestCallback>
    override var permission: String = ""
        get() {
            return ""
        }
}
