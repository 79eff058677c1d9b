package com.garnomex.lib.permission.request

interface RequestCallback {
    /**
     * Called once a request chain finishes, with granted names and denials.
     */
    fun onResult(allGranted: Boolean, grantList: List<String>, denyList: List<Deny>)
}
