/*
 * Streams a file as a request body. contentLength reads the file's current size, and writeTo
 * copies the content in fixed-size chunks, so the file must stay unchanged between the two calls
 * for them to match.
 */
package com.bytedance.awemeopen.infra.base.net.mime

import com.bytedance.awemeopen.servicesapi.network.AoRequestBody
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream

open class FileRequestBody(mineType: String, private val file: File) : AoRequestBody() {

    private val bufferSize = 4096

    /**
     * An empty mineType falls back to "application/octet-stream"; any other value is kept as
     * given.
     */
    private val mimeType: String =
        if (mineType.isEmpty()) "application/octet-stream" else mineType

    override fun contentType(): String? {
        return file.name
    }

    override fun contentEncoding(): String? {
        return mimeType
    }

    override fun contentLength(): Long {
        return file.length()
    }

    override fun getCharset(): String? {
        return null
    }

    override fun writeTo(output: OutputStream) {
        // With a 4096-byte buffer, a 10000-byte file is written in three chunks: 4096, 4096 and
        // 1808 bytes.
        val bs = ByteArray(bufferSize)
        var n: Int
        val inputStream = FileInputStream(file)
        try {
            n = inputStream.read(bs)
            while (n != -1) {
                output.write(bs, 0, n)
                n = inputStream.read(bs)
            }
        } finally {
            // Closing in finally releases the file handle even when a read or write throws.
            inputStream.close()
        }
    }
}
