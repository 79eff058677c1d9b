/*
 * Upper-case HTTP and WebDAV method names, usable as a request's method string.
 */
package com.bytedance.awemeopen.servicesapi.network

/**
 * HTTP method constants
 */
object HttpMethod {
    const val POST = "POST"
    const val GET = "GET"
    const val PUT = "PUT"
    const val DELETE = "DELETE"
    const val OPTIONS = "OPTIONS"
    const val HEAD = "HEAD"
    const val PATCH = "PATCH"
    const val PROPPATCH = "PROPPATCH"
    const val REPORT = "REPORT"
    const val TRACE = "TRACE"
    const val CONNECT = "CONNECT"
    const val PROPFIND = "PROPFIND"
    const val MKCOL = "MKCOL"
    const val LOCK = "LOCK"
}
