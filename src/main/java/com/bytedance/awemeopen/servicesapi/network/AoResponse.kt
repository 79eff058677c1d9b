package com.bytedance.awemeopen.servicesapi.network

import java.io.InputStream

/**
 * What AoNetworkService.newCall answers: code, message, headers, and the body as a stream left for the caller to read.
 */
class AoResponse {
    var code: Int = 0
    var message: String? = null
    var exception: Throwable? = null
    val headers: MutableMap<String, String?> = LinkedHashMap()
    var contentType: String? = null
    var contentLength: Long = 0
    var body: InputStream? = null

    fun setBody(contentType: String?, contentLength: Long, body: InputStream?) {
        this.contentType = contentType
        this.contentLength = contentLength
        this.body = body
    }
}
