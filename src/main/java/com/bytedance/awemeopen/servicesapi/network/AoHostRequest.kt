/*
 * Describes one HTTP request: URL, method, headers, an optional body and three timeouts. It also
 * carries three private flags that callers read through is-prefixed getters.
 */
package com.bytedance.awemeopen.servicesapi.network

open class AoHostRequest (
    val url: String,
    val method: String,
    private val responseStreaming: Boolean,
    private val addHostCommonParams: Boolean,
    private val addHostMd5Stub: Boolean,
    val headers: AoNetHeaders,
    val requestBody: AoRequestBody?,
    val connectTimeOut: Long,
    val readTimeOut: Long,
    val writeTimeOut: Long
) {
    companion object {
        /**
         * Sixty seconds in milliseconds; nothing in this class applies it, so callers must pass it
         * in for each timeout themselves.
         */
        const val DEFAULT_TIMEOUT_MS = 60_000L
    }

    fun isResponseStreaming() = responseStreaming

    fun isAddHostCommonParams() = addHostCommonParams

    fun isAddHostMd5Stub() = addHostMd5Stub

    override fun toString(): String {
        // The label reads BdpHostRequest, not AoHostRequest, so log searches must use that text.
        return "BdpHostRequest(url='$url', method='$method', responseStreaming=$responseStreaming, addHostCommonParams=$addHostCommonParams, addHostMd5Stub=$addHostMd5Stub, headers=$headers, requestBody=$requestBody, connectTimeOut=$connectTimeOut, readTimeOut=$readTimeOut, writeTimeOut=$writeTimeOut)"
    }

}
