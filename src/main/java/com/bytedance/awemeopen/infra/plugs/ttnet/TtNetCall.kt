/*
 * Wraps one AoHostRequest in a TTNet request and call, and turns the outcome into an
 * AoHostResponse. The constructor builds the raw Request and tries to create the call; if creation
 * throws, call stays null and the exception is kept in uError. execute then either runs the call
 * and maps its response or exception to a response object, or reports uError with status -1.
 * getMetric and cancel act on the same call and quietly do nothing useful when it was never
 * created.
 */
package com.bytedance.awemeopen.infra.plugs.ttnet

import com.bytedance.awemeopen.servicesapi.network.AoHostRequest
import com.bytedance.awemeopen.servicesapi.network.AoHostResponse
import com.bytedance.awemeopen.servicesapi.network.AoNetHeaders
import com.bytedance.awemeopen.servicesapi.network.AoNetworkCall
import com.bytedance.awemeopen.servicesapi.network.AoNetworkMetric
import com.bytedance.awemeopen.servicesapi.network.AoResponseBody
import com.bytedance.frameworks.baselib.network.http.BaseHttpRequestInfo
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException
import com.bytedance.retrofit2.IMetricsCollect
import com.bytedance.retrofit2.IRequestInfo
import com.bytedance.retrofit2.client.Request
import com.bytedance.retrofit2.client.a_2
import com.bytedance.retrofit2.s
import com.bytedance.ttnet.d_2
import com.bytedance.ttnet.http.RequestContext

internal open class TtNetCall(private val mAoRequest: AoHostRequest): AoNetworkCall {
    private val client = d_2.a(mAoRequest.url)
    private val mRawRequest: Request
    private val call: a_2?

    private var uError:Throwable? = null

    init {
        // A null or empty method falls back to "GET", so a request with method "" is sent as GET.
        val method = if(mAoRequest.method.isNullOrEmpty()) "GET" else mAoRequest.method
        val headers = TtNetHelper.toHeaderList(mAoRequest.headers)
        val context = createContext(mAoRequest)
        val metrics = s()
        // The body is wrapped only when one is present, so a null requestBody sends no body.
        mRawRequest = Request(method, mAoRequest.url, headers, mAoRequest.requestBody?.let { RequestBodyOutput(it) }, 3, mAoRequest.isResponseStreaming(), Int.MAX_VALUE, mAoRequest.isAddHostCommonParams(), context)
        // Creation failures are caught so the constructor never throws; execute reports them later
        // instead.
        call = try {
            metrics.m = System.currentTimeMillis()
            client.newSsCall(mRawRequest)
        } catch (e: Exception) {
            uError =  e
            null
        }
        // The metrics object is attached whether or not the call was created.
        mRawRequest.metrics = metrics
    }

    override fun getRequest(): AoHostRequest = mAoRequest

    override fun execute(): AoHostResponse {
        // When call is null, the elvis branch at the end builds a -1 response from uError.
        return call?.let { call->
            try {
                val rawResponse = call.a()
                val headers = TtNetHelper.toNetHeaders(rawResponse.headers)
                // A missing body yields a response with a null body rather than an empty stream.
                val responseBody = rawResponse.body?.let {
                    AoResponseBody(it.mimeType(), it.length(), it.`in`())
                }
                AoHostResponse(rawResponse.status, rawResponse.reason, rawResponse.url, headers, responseBody, null)
            } catch (e: HttpResponseException) {
                AoHostResponse(e.statusCode, "${e.javaClass}: ${e.message}, ${e.statusCode}", mRawRequest.url, AoNetHeaders.empty,
                    null, e)
            } catch (e: CronetIOException) {
                AoHostResponse(e.statusCode, "${e.javaClass}: ${e.message}, ${e.statusCode}", mRawRequest.url, AoNetHeaders.empty,
                    null, e)
            } catch (e: Exception) {
                // Any other exception reports status -1 and keeps the exception in the response.
                AoHostResponse(-1, "${e.javaClass}: ${e.message}, -1", mRawRequest.url, AoNetHeaders.empty,
                    null, e)
            }
        } ?: AoHostResponse(-1, "${uError?.javaClass}: ${uError?.message}, -1", mRawRequest.url, AoNetHeaders.empty,
            null, uError)
    }

    /**
     * Copies the request's three timeouts into the context and sets force_handle_response to true.
     */
    private fun createContext(hostRequest: AoHostRequest): RequestContext {
        val context = RequestContext()
        context.timeout_connect = hostRequest.connectTimeOut
        context.timeout_read = hostRequest.readTimeOut
        context.timeout_write = hostRequest.writeTimeOut
        context.force_handle_response = true
        return context
    }

    /**
     * Returns an empty AoNetworkMetric when call is null or its request info is not a
     * BaseHttpRequestInfo, since null fails every is check.
     */
    override fun getMetric(): AoNetworkMetric {
        if(call is IMetricsCollect) {
            (call as IMetricsCollect).doCollect()
        }
        val requestInfo = if(call is IRequestInfo) {
            (call as IRequestInfo).d()
        } else {
            null
        }
        return if(requestInfo is BaseHttpRequestInfo<*>) {
            // The metrics value may be null here; buildMetric then falls back to zero timestamps.
            val metrics = call?.c()?.metrics
            TtNetHelper.buildMetric(requestInfo, metrics)
        } else {
            AoNetworkMetric()
        }
    }

    /**
     * Does nothing when the call was never created.
     */
    override fun cancel() {
        call?.b()
    }
}
