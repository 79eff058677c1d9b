/*
 * Wraps an AoRequestBody so it can be sent as a retrofit TypedOutput. length and writeTo pass
 * straight through to the wrapped body, and md5Stub always returns null, so no MD5 stub is
 * supplied.
 */
package com.bytedance.awemeopen.infra.plugs.ttnet

import com.bytedance.awemeopen.servicesapi.network.AoRequestBody
import com.bytedance.retrofit2.mime.TypedOutput
import java.io.OutputStream

internal class RequestBodyOutput(private val requestBody: AoRequestBody): TypedOutput {
    override fun fileName(): String? {
        return requestBody.contentType()
    }

    override fun mimeType(): String? {
        return requestBody.contentEncoding()
    }

    override fun length(): Long {
        return requestBody.contentLength()
    }

    override fun writeTo(out: OutputStream) {
        requestBody.writeTo(out)
    }

    override fun md5Stub(): String? {
        return null
    }
}
