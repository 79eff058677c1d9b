/*
 * Computes MD5 digests of a byte array or a stream and renders them as uppercase hexadecimal text.
 * Both hashing methods return null for null input or for any failure caught by runCatching.
 */
package com.bytedance.awemeopen.infra.base.net

import java.io.InputStream
import java.security.MessageDigest

object Md5Hasher {
    private const val BUFFER_SIZE = 1024
    private val HEX_DIGITS = charArrayOf(
        '0',
        '1',
        '2',
        '3',
        '4',
        '5',
        '6',
        '7',
        '8',
        '9',
        'A',
        'B',
        'C',
        'D',
        'E',
        'F'
    )

    /**
     * Writes two characters per byte, high nibble first. Masking with 0xf0 before the shift
     * removes sign extension, so byte -1 becomes "FF" and 0x3A becomes "3A".
     */
    fun toHex(data: ByteArray): CharArray {
        val length: Int = data.size
        val out = CharArray(length shl 1)
        var i = 0
        var j = 0
        while (i < length) {
            val h: Byte = data[i + 0]
            out[j++] = HEX_DIGITS[((h.toInt() and 0xf0)) ushr 4]
            out[j++] = HEX_DIGITS[h.toInt() and 0x0f]
            i++
        }
        return out
    }

    fun md5Hex(bytes: ByteArray?): String? {
        if (bytes == null) {
            return null
        }
        return runCatching {
            val md5 = MessageDigest.getInstance("MD5")
            val resultData = md5.digest(bytes)
            val charData = toHex(resultData)
            String(charData)
        }.getOrNull()
    }

    /**
     * Reads in 1024-byte chunks until read() returns -1. The stream is not closed here, so the
     * caller keeps ownership of it. Any IOException yields null.
     */
    fun md5Stream(stream: InputStream?): String? {
        if (stream == null) {
            return null
        }
        var md5: MessageDigest? = null
        return runCatching {
            md5 = MessageDigest.getInstance("MD5")
            val buffer = ByteArray(BUFFER_SIZE)
            var read = stream.read(buffer, 0, BUFFER_SIZE)
            while (read > -1) {
                md5!!.update(buffer, 0, read)
                read = stream.read(buffer, 0, BUFFER_SIZE)
            }
            val digest = md5!!.digest()
            String(toHex(digest))
        }.getOrNull()
    }
}
