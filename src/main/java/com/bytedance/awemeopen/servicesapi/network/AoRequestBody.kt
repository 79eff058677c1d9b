package com.bytedance.awemeopen.servicesapi.network

import java.io.IOException
import java.io.OutputStream

/**
 * Subclasses report their own length and stream their content. Both calls may throw IOException.
 */
abstract class AoRequestBody {
    abstract val contentType: String
    abstract val contentEncoding: String
    abstract val charset:String
    @Throws(IOException::class)
    abstract fun getContentLength(): Long
    @Throws(IOException::class)
    abstract fun writeTo(output: OutputStream)
}
