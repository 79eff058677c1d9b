/*
 * Abstract request payload: implementers report type, encoding, charset and length, and write the
 * bytes to a stream; both length and writing may throw IOException.
 */
package com.bytedance.awemeopen.servicesapi.network

import java.io.IOException
import java.io.OutputStream

abstract class AoRequestBody {
    abstract fun contentType(): String?
    abstract fun contentEncoding(): String?
    abstract fun getCharset(): String?
    @Throws(IOException::class)
    abstract fun contentLength(): Long
    @Throws(IOException::class)
    abstract fun writeTo(output: OutputStream)
}
