/*
 * Holds the outcome of a network call: status code, message, headers, optional body, any error,
 * library type and metrics. The accessors read through the body and fall back when it is null:
 * contentLength gives 0, stringBody gives an empty string, and the rest give null.
 */
package com.bytedance.awemeopen.infra.base.net

import com.bytedance.awemeopen.servicesapi.network.AoNetHeaders
import com.bytedance.awemeopen.servicesapi.network.AoNetworkMetric
import com.bytedance.awemeopen.servicesapi.network.AoResponseBody

import org.json.JSONObject

class AoNetResponse(
    val code: Int,
    val message: String,
    val url: String,
    val headers: AoNetHeaders,
    val body: AoResponseBody?,
    val throwable: Throwable?,
    val libType: AoRequestType,
    val metric: AoNetworkMetric,
    val extraInfo: Map<String, Any?>,
) {
    /**
     * Both checks count: a 204 with a throwable is not successful, nor is a 304 without one.
     */
    fun isSuccessful(): Boolean = throwable == null && code in 200..299

    fun contentType(): String? {
        return body?.contentType
    }

    fun contentLength(): Long {
        return body?.contentLength ?: 0
    }

    fun bytes(): ByteArray? {
        return body?.getRawData()
    }

    fun stringBody(): String {
        return body?.getText() ?: ""
    }

    fun jsonBody(): JSONObject? {
        return body?.getJson()
    }

    override fun toString(): String {
        return "BdpResponse(code=$code, message='$message', headers=$headers, body=$body, throwable=$throwable, libType=$libType, metric=$metric, extraInfo=$extraInfo)"
    }
}
