/*
 * Wraps one request as a single-use call. Construction assembles the headers and the final URL and
 * creates the underlying AoNetworkCall through AoNetworkService; execute runs it once and converts
 * the result into an AoNetResponse, and cancel forwards to the underlying call. Metrics are
 * reported at most once, guarded by the reported flag, as soon as the response has no body or its
 * body is closed or finished. WrappedResponseBody rechecks this after every read or close, so a
 * streamed body is reported once it is consumed.
 */
package com.bytedance.awemeopen.infra.base.net.host

import android.content.Context
import android.util.Log
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.login.LoginManager
import com.bytedance.awemeopen.infra.base.net.AoFromSource
import com.bytedance.awemeopen.infra.base.net.AoNetRequest
import com.bytedance.awemeopen.infra.base.net.AoNetResponse
import com.bytedance.awemeopen.infra.base.net.AoNetworkEventHelper
import com.bytedance.awemeopen.infra.base.net.AoRequestHelper
import com.bytedance.awemeopen.infra.base.net.IAoNetCall
import com.bytedance.awemeopen.infra.base.net.common.CommonHeaders
import com.bytedance.awemeopen.servicesapi.event.AoEventService
import com.bytedance.awemeopen.servicesapi.network.AoHostRequest
import com.bytedance.awemeopen.servicesapi.network.AoNetHeaders
import com.bytedance.awemeopen.servicesapi.network.AoNetworkCall
import com.bytedance.awemeopen.servicesapi.network.AoNetworkMetric
import com.bytedance.awemeopen.servicesapi.network.AoNetworkService
import com.bytedance.awemeopen.servicesapi.network.AoResponseBody
import com.bytedance.bdp.bdpbase.manager.BdpManager
import java.io.IOException

internal class HostCallWrapper(private val context: Context, override val request: AoNetRequest) :
    IAoNetCall {

    companion object {
        private const val TAG = "BdpHostCallWrapper"
        const val NO_COOKIE_HEADER = "X-SS-No-Cookie"
        const val SECURITY_MODE_HEADER = "X-METASEC-MODE"
        /**
         * Only URLs with this prefix get login headers and common headers. They always get
         * complete common query params, which other URLs get only when addCommonParams is set.
         */
        const val AWEME_URL_PREFIX = "https://open.douyin.com/aweme"
    }

    @Volatile
    private var executed = false

    @Volatile
    private var canceled = false
    /**
     * Passed into the AoNetResponse built by execute, and filled from networkCall.getMetric() only
     * when reportMetrics first fires.
     */
    private val metric = AoNetworkMetric()
    private val networkCall: AoNetworkCall
    /**
     * Kept so that reportMetrics, which the body wrapper also calls, can reach the response after
     * execute returns.
     */
    private var lastResponse: AoNetResponse? = null

    @Volatile
    private var reported = false

    /**
     * Headers are layered onto a builder started from request.headers in this order: opt-out
     * flags, login, test-environment, then common headers. The URL is rewritten before the host
     * request is created.
     */
    init {
        val headers = AoNetHeaders.HeadersBuilder(request.headers)
        if (!request.addHostCommonParams) {
            headers.set(NO_COOKIE_HEADER, "true")
        }
        if (!request.addHostSecurityParams) {
            headers.set(SECURITY_MODE_HEADER, "1")
        }
        addLoginHeaders(request.url, headers)
        addTtEnvHeaders(request.url, headers)
        addCommonHeaders(request.url, headers)
        // The !! makes construction throw if the service returns no call.
        networkCall = BdpManager.getInstance().getService(AoNetworkService::class.java)
            .newWebSocket(
                AoHostRequest(
                    buildRequestUrl(request.url, request.addCommonParams), request.method,
                    request.responseStreaming, request.addHostCommonParams, request.addHostMd5Stub,
                    headers.build(), request.requestBody, request.connectTimeOut,
                    request.readTimeOut,
                    request.writeTimeOut
                )
            )!!
    }

    fun buildRequestUrl(url: String, addCommonParams: Boolean): String {
        var mUrl: String = url
        if (url.startsWith(AWEME_URL_PREFIX) || addCommonParams) {
            mUrl = BdpManager.getInstance().getService(AoEventService::class.java).addCompleteCommonParams(mUrl)
        }
        return mUrl
    }

    fun addLoginHeaders(url: String, headers: AoNetHeaders.HeadersBuilder) {
        if (!url.startsWith(AWEME_URL_PREFIX)) {
            return
        }
        // Missing login info yields empty strings. Without an access token nothing is added, but
        // once a token exists an empty openId is still sent.
        val accessToken = LoginManager.loginInfo?.accessToken ?: ""
        val openId = LoginManager.loginInfo?.openId ?: ""
        if (accessToken.isEmpty()) {
            return
        }
        headers.addAll(mapOf("access-token" to accessToken))
        // The access token is sent under two header names.
        headers.addAll(mapOf("bd-ticket-guard-target" to accessToken))
        headers.addAll(mapOf("ao-open-id" to openId))
    }

    fun addTtEnvHeaders(url: String, headers: AoNetHeaders.HeadersBuilder) {
        // Applies to any URL, whatever its prefix, as long as a provider exists and returns a
        // non-empty config for it.
        val envArg = AppEnv.getNetworkUrlProvider()?.getConfigForUrl(url)
        if (!envArg.isNullOrEmpty()) {
            headers.addAll(
                mapOf(
                    "x-tt-env" to envArg,
                    "x-use-ppe" to "1"
                )
            )
        }
    }

    fun addCommonHeaders(url: String, headers: AoNetHeaders.HeadersBuilder) {
        if (!url.startsWith(AWEME_URL_PREFIX)) {
            return
        }
        CommonHeaders.applyCommonHeaders(headers)
    }

    override fun execute(): AoNetResponse {
        // A second execute never reaches the network; it returns a built error response with code
        // -201.
        if (executed) {
            // 返回校验错误
            return AoRequestHelper.buildNativeErrorResponse(
                request.url,
                -201,
                "call has requested", request.requestLibType
            )
        }
        executed = true
        // The !! throws if the underlying call returns no response.
        val callResp = networkCall.execute()!!
        val body = callResp.body
        // Wrapping the body lets its later reads and closes trigger reportMetrics.
        val newBody = if (body != null) {
            WrappedResponseBody(body)
        } else {
            null
        }
        val response = AoNetResponse(
            if (callResp.throwable != null) {
                AoRequestHelper.buildNativeErrorCode(callResp.throwable!!)
            } else {
                callResp.code
            }, callResp.message,
            callResp.url, callResp.headers, newBody, callResp.throwable, request.requestLibType,
            metric, request.extraInfo
        )
        lastResponse = response
        if (response.isSuccessful()) {
            AppLogger.logInfo(TAG, "request", request, "response", response)
        } else {
            AppLogger.logError(
                TAG, "request", request, "response",
                response, Log.getStackTraceString(response.throwable)
            )
        }
        // With no body, or one already closed or finished, reporting happens here. Otherwise it
        // waits until the body wrapper sees the body closed or finished.
        reportMetrics()
        return response
    }

    override fun cancel() {
        AppLogger.logInfo(TAG, "cancel")
        canceled = true
        networkCall.cancel()
    }

    // Reports once, as soon as the response has no body left to consume
    private fun reportMetrics() {
        lastResponse?.run {
            val b = body
            if (b == null || b.isClosed() || b.isFinished()) {
                if (!reported) {
                    reported = true
                    this@HostCallWrapper.metric.update(networkCall.getMetric())
                    // Metrics are updated either way, but the monitor event is sent only when the
                    // request asks for it and does not come from AoFromSource.event.
                    if (this@HostCallWrapper.request.reportMonitor && this@HostCallWrapper.request.from != AoFromSource.event) {
                        AoNetworkEventHelper.mpNetMonitor(this@HostCallWrapper.request, this, canceled)
                    }
                }
            }
        }
    }

    /**
     * Forwards every property and check to the wrapped body. It calls reportMetrics in a finally
     * block after each read, data access and close, so reporting is attempted even when the
     * delegate throws.
     */
    private inner class WrappedResponseBody(val delegate: AoResponseBody) :
        AoResponseBody(delegate.contentType, delegate.contentLength, delegate) {

        /**
         * Forwarded on each access instead of using the values given to the superclass
         * constructor, so readLength follows the delegate as it is read.
         */
        override val contentLength: Long
            get() = delegate.contentLength

        override val contentType: String
            get() = delegate.contentType

        override fun isClosed(): Boolean {
            return delegate.isClosed()
        }

        override val readLength: Long
            get() = delegate.readLength

        override fun isFinished(): Boolean {
            return delegate.isFinished()
        }

        override fun closeSafely(): Boolean {
            try {
                return super.closeSafely()
            } finally {
                reportMetrics()
            }
        }

        @Throws(IOException::class)
        override fun read(): Int {
            try {
                return delegate.read()
            } finally {
                reportMetrics()
            }
        }

        override fun getRawData(): ByteArray {
            try {
                return delegate.getRawData()
            } finally {
                reportMetrics()
            }
        }

        override fun getText(): String {
            try {
                return delegate.getText()
            } finally {
                reportMetrics()
            }
        }

        @Throws(IOException::class)
        override fun close() {
            try {
                delegate.close()
            } finally {
                reportMetrics()
            }
        }
    }
}
