/*
 * Wraps a response stream as an InputStream that counts bytes read and records end of stream and
 * closing. getRawData reads the rest once, closes the stream and caches the bytes. getText and
 * getJson build on that cache, so repeated calls are cheap. If the body was closed before anything
 * was cached, the raw data comes back empty.
 */
package com.bytedance.awemeopen.servicesapi.network

import java.io.IOException
import java.io.InputStream
import org.json.JSONObject

/**
 * 返回值封装
 * @property contentType String
 * @property contentLength Long
 * @property stream InputStream 数据流
 * @property finished Boolean 是否读完数据流
 * @property closed Boolean 是否已关闭
 * @property readLength Long
 * @property rawData ByteArray? 二进制数据，可以重复读
 * @property text String? 文本数据，可以重复读
 */
open class AoResponseBody(
    open val contentType: String, open val contentLength: Long, private val stream: InputStream
) : InputStream() {

    private val TAG = "BdpResponseBody"

    private var finished: Boolean = false

    private var closed: Boolean = false

    /**
     * Raised per byte by read(); InputStream's default bulk reads call read(), so readBytes in
     * getRawData counts too.
     */
    private var readCount: Long = 0
    open val readLength: Long get() = readCount

    private var rawData: ByteArray? = null
    private var text: String? = null

    @Throws(IOException::class)
    override fun read(): Int {
        val byte = stream.read()
        // -1 marks end of stream: it sets finished and is not counted.
        if (byte != -1) {
            readCount++
        } else {
            finished = true
        }
        return byte
    }

    @Throws(IOException::class)
    override fun close() {
        // The flag is set first, so the body counts as closed even if stream.close throws.
        closed = true
        stream.close()
    }

    /**
     * Returns false instead of throwing when closing fails.
     */
    open fun closeSafely(): Boolean {
        try {
            close()
            return true
        } catch (e: Throwable) {
            logError("close failed ${e.message}")
        }
        return false
    }

    /**
     * 是否已关闭
     *
     * @return
     */
    open fun isClosed(): Boolean {
        return closed
    }

    /**
     * 是否已读完
     *
     * @return
     */
    open fun isFinished(): Boolean {
        return finished
    }

    /**
     * 返回二进制数据，可以重复使用此方法进行读取
     *
     * @return
     */
    open fun getRawData(): ByteArray {
        // Cached bytes win; if closed with no cache, an empty array is returned without trying to
        // read.
        return rawData ?: if (isClosed()) {
            logError("getRawData fail: close $closed, finish $finished")
            ByteArray(0)
        } else {
            try {
                // Reads through this wrapper, not the raw stream, so readCount and finished stay
                // current.
                rawData = readAll(this)
            } catch (e: Throwable) {
                logError("getRawData fail: ${e.message} close $closed, finish $finished")
            } finally {
                // Closes in every case, so a failed read cannot be retried.
                closeSafely()
            }
            // After a failed read an empty array is cached, so later calls also return empty.
            rawData ?: ByteArray(0).also { rawData = it }
        }
    }

    /**
     * 返回文本数据，文本数据通过[rawData]转换，可以重复使用此方法进行读取
     *
     * @return
     */
    open fun getText(): String {
        // Kotlin's String(ByteArray) decodes as UTF-8 and ignores contentType; the result is
        // cached in text.
        return text ?: let {
            String(getRawData())
        }.also { text = it }
    }

    /**
     * 解析为[JSONObject]，可以重复使用此方法
     *
     * @return
     */
    fun getJson(): JSONObject? {
        // Any parse failure, such as empty text or a JSON array, ends in null; the return inside
        // runCatching leaves the function with the parsed object.
        kotlin.runCatching {
            return JSONObject(getText())
        }
        return null
    }

    override fun toString(): String {
        return "BdpResponseBody(contentType='$contentType', contentLength=$contentLength, finished=$finished, closed=$closed, readLength=$readLength)"
    }

    /**
     * True when the body declares no content.
     */
    fun isEmpty(): Boolean = contentLength == 0L

    private fun readAll(input: InputStream): ByteArray = input.readBytes()

    private fun logError(message: String) {

    }

}
