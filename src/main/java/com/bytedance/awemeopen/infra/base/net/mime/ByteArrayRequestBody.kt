/*
 * Wraps an in-memory byte array as a request body: the reported length is the array size, and
 * writing sends the whole array in one call, so the two always agree.
 */
package com.bytedance.awemeopen.infra.base.net.mime

import com.bytedance.awemeopen.infra.base.net.Md5Hasher
import com.bytedance.awemeopen.servicesapi.network.AoRequestBody
import java.io.OutputStream

/**
 * Request body backed by an in-memory byte array
 */
open class ByteArrayRequestBody(
    contentType: String?,
    val bytes: ByteArray,
    val fileName: String?
) : AoRequestBody() {

    /**
     * With no content type given, a null or empty fileName yields "application/unknown" and any
     * other name yields "application/octet-stream"; for example, (null, bytes, "a.png") resolves
     * to octet-stream.
     */
    private val contentType = contentType
        ?: if (fileName.isNullOrEmpty()) {
            "application/unknown"
        } else {
            "application/octet-stream"
        }

    override fun contentType(): String? {
        return fileName
    }

    override fun contentEncoding(): String {
        return contentType
    }

    override fun contentLength(): Long {
        return bytes.size.toLong()
    }

    override fun writeTo(output: OutputStream) {
        output.write(bytes)
    }

    override fun getCharset(): String? {
        return Md5Hasher.md5Hex(bytes)
    }

    override fun toString(): String {
        return "ByteArrayRequestBody(bytes=${bytes.size}, fileName=$fileName, realContentType='$contentType')"
    }
}
