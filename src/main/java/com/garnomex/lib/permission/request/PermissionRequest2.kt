package com.garnomex.lib.permission.request

interface PermissionRequest2 {
    var permission: String
    /**
     * Adds its request to the shared list, then hands on to the next request.
     */
    fun appendToChain(list: MutableList<ActivityRequest>)
}
