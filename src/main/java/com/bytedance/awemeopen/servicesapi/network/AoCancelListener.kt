package com.bytedance.awemeopen.servicesapi.network

/**
 * Told when the request it was set on is canceled.
 */
fun interface AoCancelListener {
    fun onCancel()
}
