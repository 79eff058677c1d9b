/*
 * Describes one outgoing network request as a set of read-only values, built through the nested
 * Builder. A caller creates a Builder from a URL and source, or from an existing request to copy
 * and change it. It then chains setters that each return the builder, and calls build() last.
 * Options left unset take the builder's defaults: GET with no body, 60000 for each timeout, HTTP
 * DNS, host security params and monitor reporting on, the HOST library type, and every other flag
 * off. build() gives the request its own copy of the extra info map.
 */
package com.bytedance.awemeopen.infra.base.net

import com.bytedance.awemeopen.servicesapi.network.AoNetHeaders
import com.bytedance.awemeopen.servicesapi.network.AoRequestBody

class AoNetRequest(
    val url: String,
    val method: String,
    val from: AoFromSource,
    val responseStreaming: Boolean,
    /**
     * 加Host的安全参数
     */
    val addHostSecurityParams: Boolean,
    /**
     * 加Host的Common参数
     */
    val addHostCommonParams: Boolean,

    /**
     * 加Host的Md5 Stub
     */
    val addHostMd5Stub: Boolean,
    /**
     * 加Common参数
     */
    val addCommonParams: Boolean,
    val headers: AoNetHeaders,
    /**
     * 是否将网络请求相关信息上报Monitor
     */
    val reportMonitor: Boolean,
    val requestLibType: AoRequestType,
    val requestBody: AoRequestBody?,
    val connectTimeOut: Long,
    val readTimeOut: Long,
    val writeTimeOut: Long,
    val httpDns: Boolean,
    // 缓存AppId
    val cacheAppId: String?,
    /**
     * 是否支持http2
     */
    val enableHttp2: Boolean,
    val extraInfo: Map<String, Any?>,
) {
    /**
     * Prints every field, including headers and request body, so the result can be long.
     */
    override fun toString(): String {
        return "BdpRequest(url='$url', method='$method', from=$from, responseStreaming=$responseStreaming, addHostSecurityParams=$addHostSecurityParams, addHostCommonParams=$addHostCommonParams, addHostMd5Stub=$addHostMd5Stub, addBdpCommonParams=$addCommonParams, headers=$headers, reportMonitor=$reportMonitor, requestLibType=$requestLibType, requestBody=$requestBody, connectTimeOut=$connectTimeOut, readTimeOut=$readTimeOut, writeTimeOut=$writeTimeOut, httpDns=$httpDns, cacheAppId=$cacheAppId, enableHttp2=$enableHttp2, extraInfo=$extraInfo)"
    }

    /**
     * Holds request options in mutable fields until build(); each build() call gets its own copy
     * of the extra info map.
     */
    class Builder {
        /**
         * Only URL and source are required; every other field keeps the default from its
         * initializer.
         */
        constructor(httpUrl: String, fromSource: AoFromSource) {
            url = httpUrl
            from = fromSource
            extraInfo = HashMap()
        }

        /**
         * The delegated constructor runs the field initializers and sets url and from; this body
         * then overwrites every field, so nothing keeps its default. extraInfo is copied into a
         * new HashMap, so adding keys here does not change the source request's map.
         */
        constructor(request: AoNetRequest) : this(request.url, request.from) {
            url = request.url
            method = request.method
            from = request.from

            connectTimeOut = request.connectTimeOut
            writeTimeOut = request.writeTimeOut
            readTimeOut = request.readTimeOut
            responseStreaming = request.responseStreaming
            httpDns = request.httpDns
            addHostSecurityParams = request.addHostSecurityParams
            addHostCommonParams = request.addHostCommonParams
            addHostMd5Stub = request.addHostMd5Stub
            addCommonParams = request.addCommonParams
            headersBuilder = AoNetHeaders.HeadersBuilder(request.headers)
            reportMonitor = request.reportMonitor
            requestLibType = request.requestLibType
            requestBody = request.requestBody
            cacheAppId = request.cacheAppId
            enableHttp2 = request.enableHttp2

            extraInfo = HashMap(request.extraInfo)
        }

        /**
         * Public unlike the other fields, so callers can read or reassign the URL directly as well
         * as through url().
         */
        var url = ""

        /**
         * 60 * 1000 = 60000, the starting value of all three timeouts; it sits above them because
         * initializers run in declaration order.
         */
        private val DEFAULT_TIMEOUT = 60 * 1000L

        private var method: String = "GET"

        private var from: AoFromSource

        private var connectTimeOut: Long = DEFAULT_TIMEOUT

        private var readTimeOut: Long = DEFAULT_TIMEOUT

        private var writeTimeOut: Long = DEFAULT_TIMEOUT

        private var responseStreaming: Boolean = false

        private var httpDns: Boolean = true

        private var addHostSecurityParams: Boolean = true

        private var addHostCommonParams: Boolean = false

        private var addHostMd5Stub: Boolean = false

        private var addCommonParams: Boolean = false

        private var headersBuilder: AoNetHeaders.HeadersBuilder = AoNetHeaders.HeadersBuilder()

        private var reportMonitor: Boolean = true

        private var requestLibType: AoRequestType = AoRequestType.HOST

        private var requestBody: AoRequestBody? = null

        private var cacheAppId: String? = null

        private var enableHttp2: Boolean = false

        private var extraInfo: MutableMap<String, Any?> = HashMap()

        fun url(url: String) = apply {
            this.url = url
        }

        /**
         * get() and head() pass a null body, so they clear any body set by an earlier post() or
         * put().
         */
        fun get() = method("GET", null)

        fun head() = method("HEAD", null)

        fun post(body: AoRequestBody) = method("POST", body)

        /**
         * Besides method(), the only shortcut that accepts a null body.
         */
        fun delete(body: AoRequestBody?) = method("DELETE", body)

        fun put(body: AoRequestBody) = method("PUT", body)

        fun patch(body: AoRequestBody) = method("PATCH", body)

        /**
         * Sets method and body together; the method string is stored as given, with no case change
         * or check.
         */
        fun method(method: String, body: AoRequestBody?) = apply {
            this.method = method
            this.requestBody = body
        }

        fun from(from: AoFromSource) = apply {
            this.from = from
        }

        fun addHostSecurityParams(addHostSecurityParams: Boolean) = apply {
            this.addHostSecurityParams = addHostSecurityParams
        }

        fun responseStreaming(responseStreaming: Boolean) = apply {
            this.responseStreaming = responseStreaming
        }

        fun addHostCommonParams(addHostCommonParams: Boolean) = apply {
            this.addHostCommonParams = addHostCommonParams
        }

        fun addHostMd5Stub(addHostMd5Stub: Boolean) = apply {
            this.addHostMd5Stub = addHostMd5Stub
        }

        fun addCommonParams(addCommonParams: Boolean) = apply {
            this.addCommonParams = addCommonParams
        }

        fun connectTimeOut(connectTimeOut: Long) = apply {
            this.connectTimeOut = connectTimeOut
        }

        fun readTimeOut(readTimeOut: Long) = apply {
            this.readTimeOut = readTimeOut
        }

        fun writeTimeOut(writeTimeOut: Long) = apply {
            this.writeTimeOut = writeTimeOut
        }

        /**
         * Replaces the whole header builder, dropping headers added before this call.
         */
        fun headers(headers: AoNetHeaders) = apply {
            headersBuilder = AoNetHeaders.HeadersBuilder(headers)
        }

        /**
         * addHeaders, addHeader, removeHeader and setHeader all act on the current HeadersBuilder,
         * so a later headers() call discards their changes.
         */
        fun addHeaders(headers: Map<String, String>) = apply {
            headersBuilder.replaceAll(headers)
        }

        fun addHeader(key: String, value: String) = apply {
            headersBuilder.add(key, value)
        }

        fun removeHeader(key: String) = apply {
            headersBuilder.removeAll(key)
        }

        fun setHeader(key: String, value: String) = apply {
            headersBuilder.set(key, value)
        }

        /**
         * Returns the header values rather than the builder, so it cannot be chained.
         */
        fun getHeader(key: String) = headersBuilder.getValues(key)

        fun requestLibType(libType: AoRequestType) = apply {
            this.requestLibType = libType
        }

        fun reportMonitor(reportMonitor: Boolean) = apply {
            this.reportMonitor = reportMonitor
        }

        /**
         * Overwrites any earlier value under the same key; a null value is stored, not removed.
         */
        fun addExtraInfo(key: String, o: Any?) = apply {
            this.extraInfo[key] = o
        }

        /**
         * Clears first, so keys added earlier by addExtraInfo are lost; entries are copied in, so
         * later changes to the argument have no effect.
         */
        fun setExtraInfo(map: Map<String, Any?>) = apply {
            this.extraInfo.clear()
            this.extraInfo.putAll(map)
        }

        fun httpDns(httpDns: Boolean) = apply {
            this.httpDns = httpDns
        }

        fun cacheAppId(cacheAppId: String?) = apply {
            this.cacheAppId = cacheAppId
        }

        fun enableHttp2(enableHttp2: Boolean) = apply {
            this.enableHttp2 = enableHttp2
        }

        /**
         * extraInfo is copied into a new HashMap, so later addExtraInfo or setExtraInfo calls on
         * this builder do not change a request already built.
         */
        fun build(): AoNetRequest {
            return AoNetRequest(
                url,
                method,
                from,
                responseStreaming,
                addHostSecurityParams,
                addHostCommonParams,
                addHostMd5Stub,
                addCommonParams,
                headersBuilder.build(),
                reportMonitor,
                requestLibType,
                requestBody,
                connectTimeOut,
                readTimeOut,
                writeTimeOut,
                httpDns,
                cacheAppId,
                enableHttp2,
                HashMap(extraInfo)
            )
        }
    }
}
