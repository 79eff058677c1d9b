package com.bytedance.awemeopen.infra.base.net.mime

import com.bytedance.awemeopen.infra.base.net.Md5Hasher
import com.bytedance.awemeopen.servicesapi.network.AoRequestBody
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URLEncoder
import java.nio.charset.Charset

open class FormRequestBody : AoRequestBody() {

    /**
     * Holds the encoded form; contentLength and writeTo read whatever has been appended so far.
     */
    private val buffer = ByteArrayOutputStream()

    fun addAll(map: Map<String, String>) {
        // Params are appended in the map's iteration order.
        for ((key, value) in map) {
            addParam(key, value)
        }
    }

    /**
     * Add a parameter to the form body, URL-encoding name and value
     * name=value, separated from earlier parameters by &
     */
    fun addParam(name: String, value: String) {
        appendParam(
            name, true, value, true
        )
    }

    /**
     * This function is used to add parameters in url encoded format.
     * Note: If name and value belong to raw data and need to be encoded, otherwise call appendParam(name, false, value, false)
     * @param name this is key
     * @param encodeName if name is raw key, it should be encoded.
     * @param value this is value
     * @param encodeValue if value is raw value, it should be encoded
     */
    fun appendParam(name: String, encodeName: Boolean, value: String, encodeValue: Boolean) {
        // Only the second and later params get a leading &. Example: addParam("a b", "c") then
        // addParam("d", "e") gives "a+b=c&d=e".
        if (buffer.size() > 0) {
            buffer.write("&".toByteArray(Charset.forName("UTF-8"))[0].toInt())
        }

        // Text passed with an encode flag of false is written as is, so an & or = inside it would
        // split the param.
        try {
            val resultName = if (encodeName) URLEncoder.encode(name, "UTF-8") else name
            val resultValue = if (encodeValue) URLEncoder.encode(value, "UTF-8") else value
            buffer.write(resultName.toByteArray(Charset.forName("UTF-8")))
            buffer.write("=".toByteArray(Charset.forName("UTF-8"))[0].toInt())
            buffer.write(resultValue.toByteArray(Charset.forName("UTF-8")))
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    override fun getCharset(): String? {
        return Md5Hasher.md5Hex(buffer.toByteArray())
    }

    override fun contentType(): String? {
        return null
    }

    override fun contentLength(): Long {
        return buffer.size().toLong()
    }

    override fun writeTo(output: OutputStream) {
        output.write(buffer.toByteArray())
    }

    override fun contentEncoding(): String {
        return "application/x-www-form-urlencoded; charset=UTF-8"
    }
}
