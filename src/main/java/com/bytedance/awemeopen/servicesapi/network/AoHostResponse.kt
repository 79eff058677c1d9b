/*
 * Wraps a finished request's status code, message, URL, headers, optional body and any throwable.
 */
package com.bytedance.awemeopen.servicesapi.network

/**
 * 概述：网络请求响应包装类
 */
open class AoHostResponse(
    val code: Int,
    val message: String,
    val url: String,
    val headers: AoNetHeaders,
    val body: AoResponseBody?,
    val throwable: Throwable?
) {

    /**
     * True only for codes 200 to 299, e.g. 204 passes while 304 and 0 fail; the throwable is not
     * checked.
     */
    val isSuccessful: Boolean
        get() = code in 200..299

    override fun toString(): String {
        return "BdpHostResponse(code=$code, message='$message', headers=$headers,body=$body, throwable=$throwable)"
    }

}
