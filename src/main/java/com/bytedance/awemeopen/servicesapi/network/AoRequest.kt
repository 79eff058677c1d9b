/*
 * A mutable request value: callers set url, method, body, headers and timeouts. cancel() forwards
 * to whatever listener the network layer attached.
 */
package com.bytedance.awemeopen.servicesapi.network

/**
 * A plain request handed to AoNetworkService: url, method, headers and body bytes, with its timeouts.
 */
class AoRequest {
    var url: String? = null
    var method: String = HttpMethod.GET
    var body: ByteArray? = null
    val headers: MutableMap<String, String> = LinkedHashMap()
    var isLowPriority: Boolean = false
    var isReturnStream: Boolean = false
    var isForceHandleResponse: Boolean = false
    var connectTimeout: Long = AoHostRequest.DEFAULT_TIMEOUT_MS
    var readTimeout: Long = AoHostRequest.DEFAULT_TIMEOUT_MS
    var writeTimeout: Long = AoHostRequest.DEFAULT_TIMEOUT_MS
    var cancelListener: AoCancelListener? = null

    /**
     * Setting a name twice keeps only the last value. Because headers is a LinkedHashMap, that
     * value stays in the first one's position.
     */
    fun addHeader(name: String, value: String) {
        headers[name] = value
    }

    fun cancel() {
        cancelListener?.onCancel()
    }
}
