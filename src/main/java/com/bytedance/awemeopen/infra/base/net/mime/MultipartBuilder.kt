/*
 * Writes a multipart/form-data body. Each part is written in the order added: a boundary line,
 * Content-Disposition with its name and, when the part reports one, a filename, then its
 * Content-Type, its bytes and CRLF. The closing boundary comes last.
 */
package com.bytedance.awemeopen.infra.base.net.mime

import com.bytedance.awemeopen.servicesapi.network.AoRequestBody
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.util.UUID

/**
 * A multipart/form-data body made of named parts. As with the other bodies here, contentType() gives the file name
 * (none for the whole form) and contentEncoding() the MIME type.
 */
class MultipartBuilder : AoRequestBody() {

    /**
     * A fresh random UUID for each builder serves as the boundary.
     */
    private val boundary = UUID.randomUUID().toString()
    private val parts = mutableListOf<Pair<String, AoRequestBody>>()

    fun addPart(name: String, body: AoRequestBody): MultipartBuilder {
        parts.add(name to body)
        return this
    }

    override fun contentType(): String? = null

    override fun contentEncoding(): String = "multipart/form-data; boundary=$boundary"

    override fun getCharset(): String? = null

    /**
     * The length is measured by writing the whole form into memory, so each call runs every part's
     * writeTo again.
     */
    override fun contentLength(): Long {
        val out = ByteArrayOutputStream()
        writeTo(out)
        return out.size().toLong()
    }

    override fun writeTo(output: OutputStream) {
        for ((name, body) in parts) {
            val fileName = body.contentType()?.let { "; filename=\"$it\"" } ?: ""
            output.write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"$fileName\r\n".toByteArray())
            // A part with no MIME type is labeled application/octet-stream.
            output.write("Content-Type: ${body.contentEncoding() ?: "application/octet-stream"}\r\n\r\n".toByteArray())
            body.writeTo(output)
            output.write("\r\n".toByteArray())
        }
        output.write("--$boundary--\r\n".toByteArray())
    }
}
