/*
 * Turns an AoHostRequest into a TTNet retrofit Call, runs it, and converts both results and
 * failures into AoHostResponse. The constructor does all the setup. It picks the HTTP method,
 * converts the headers, splits the URL, builds a RequestContext with the request's timeouts,
 * creates the API for the host and picks the API method that matches the verb and the streaming
 * flag. Any failure during setup is stored in error instead of being thrown, which leaves call
 * null. execute runs the call and records the response, and getMetric reads that response
 * afterwards, so metrics only exist after a successful execute. cancel forwards to the call.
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
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.IMetricsCollect
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.ttnet.http.RequestContext
import com.bytedance.ttnet.utils.RetrofitUtils

internal open class TtNetRequestAdapter(private val mAoRequest: AoHostRequest) : AoNetworkCall {
    /**
     * Stays null when construction failed; execute, cancel and getMetric all handle that case.
     */
    private var call: Call<*>? = null
    /**
     * Set by execute once the call returns a response; getMetric reads its extra info, so it stays
     * null until a call has executed.
     */
    private var lastResponse: SsResponse<*>? = null
    /**
     * Holds the throwable caught in the constructor; execute reports it when call is null.
     */
    private var error: Throwable? = null

    init {
        // Every setup step runs inside runCatching, so a bad method, URL or API creation never
        // escapes the constructor; the onFailure below captures it.
        runCatching {
            // An empty method defaults to GET. Matching in the when below is case-sensitive, so a
            // method of "get" falls to the else branch.
            val method = if (mAoRequest.method.isNotEmpty()) {
                mAoRequest.method
            } else {
                "GET"
            }
            val headerList = TtNetHelper.toHeaderList(mAoRequest.headers)
            val addHostCommonParams = mAoRequest.isAddHostCommonParams()
            val customizedParams = HashMap<String, String>()
            // parseUrl fills customizedParams and returns a pair. The first element becomes the
            // base URL for createApi, and the second is the url handed to each call together with
            // customizedParams.
            val result = UrlUtils.parseUrl(mAoRequest.url, customizedParams)
            val host = result.first
            val url = result.second
            // The connect, read and write timeouts are copied unchanged from the request into the
            // per-call context.
            val context = RequestContext().apply {
                timeout_connect = mAoRequest.connectTimeOut
                timeout_read = mAoRequest.readTimeOut
                timeout_write = mAoRequest.writeTimeOut
                force_handle_response = true
            }
            // A null API is turned into an exception, so it ends up in error like any other setup
            // failure.
            val apis = createApi(host) ?: throw RuntimeException("generateTTNetApi Failed")
            apis.let {
                val isStream = mAoRequest.isResponseStreaming()
                // Verbs that send a body get the wrapped request body, or an empty byte array when
                // the request has none. Verbs without a body parameter build it but never use it.
                val body = mAoRequest.requestBody?.let { p ->
                    RequestBodyOutput(p)
                } ?: run {
                    createEmptyBody()
                }
                // Only GET, PUT and POST have streaming variants; for PATCH, DELETE and the rest,
                // isResponseStreaming has no effect. An unknown verb throws. For example, "patch"
                // leaves call null, and execute later returns code -1 with the message "class
                // java.lang.RuntimeException: call need method, -1".
                call = when (method) {
                    "OPTIONS" -> it.options(
                        Int.MAX_VALUE,
                        url,
                        customizedParams,
                        headerList,
                        context,
                        addHostCommonParams
                    )
                    "GET" -> {
                        if (isStream) {
                            it.getStream(
                                Int.MAX_VALUE,
                                url,
                                customizedParams,
                                headerList,
                                context,
                                addHostCommonParams
                            )
                        } else {
                            it.get(
                                Int.MAX_VALUE,
                                url,
                                customizedParams,
                                headerList,
                                context,
                                addHostCommonParams
                            )
                        }
                    }
                    "PUT" -> {
                        if (isStream) {
                            it.putStream(
                                Int.MAX_VALUE,
                                url,
                                customizedParams,
                                body,
                                headerList,
                                context,
                                addHostCommonParams
                            )
                        } else {
                            it.put(
                                Int.MAX_VALUE,
                                url,
                                customizedParams,
                                body,
                                headerList,
                                context,
                                addHostCommonParams
                            )
                        }
                    }
                    "HEAD" -> it.head(
                        Int.MAX_VALUE,
                        url,
                        customizedParams,
                        headerList,
                        context,
                        addHostCommonParams
                    )
                    "POST" -> {
                        if (isStream) {
                            it.postStream(
                                Int.MAX_VALUE,
                                url,
                                customizedParams,
                                body,
                                headerList,
                                context,
                                addHostCommonParams
                            )
                        } else {
                            it.post(
                                Int.MAX_VALUE,
                                url,
                                customizedParams,
                                body,
                                headerList,
                                context,
                                addHostCommonParams
                            )
                        }
                    }
                    "PATCH" -> it.patch(
                        Int.MAX_VALUE,
                        url,
                        customizedParams,
                        body,
                        headerList,
                        context,
                        addHostCommonParams
                    )
                    "TRACE" -> it.trace(
                        Int.MAX_VALUE,
                        url,
                        customizedParams,
                        headerList,
                        context,
                        addHostCommonParams
                    )
                    "CONNECT" -> it.connect(
                        Int.MAX_VALUE,
                        url,
                        customizedParams,
                        headerList,
                        context,
                        addHostCommonParams
                    )
                    "DELETE" -> it.delete(
                        Int.MAX_VALUE,
                        url,
                        customizedParams,
                        body,
                        headerList,
                        context,
                        addHostCommonParams
                    )
                    else -> throw RuntimeException("call need method")
                }
            }
        }.onFailure {
            // runCatching catches any Throwable, including errors, and it is kept here instead of
            // propagating out of the constructor.
            error = it
        }
    }

    /**
     * Runs the call and maps every outcome to an AoHostResponse instead of letting an Exception
     * escape. HTTP and Cronet failures keep their status code, any other exception becomes code
     * -1, and the message joins the class, the message and the code.
     */
    override fun execute(): AoHostResponse {
        // The let block returns from execute on every path, so the code after it runs only when
        // call is null.
        call?.let {
            var isSuccess = false
            return try {
                val response = it.execute()
                // Kept so that getMetric can read the raw response's extra info afterwards.
                lastResponse = response
                isSuccess = response.isSuccessful
                val headers = TtNetHelper.toNetHeaders(response.headers())
                // A non-successful response still yields a body, taken from errorBody, so callers
                // can read error payloads.
                val body = if (isSuccess) {
                    response.body()
                } else {
                    response.errorBody()
                }.let { body ->
                    if (body is TypedInput) {
                        body.run {
                            // The input stream is passed on unread, together with the mime type
                            // and length.
                            AoResponseBody(mimeType(), length(), `in`())
                        }
                    } else {
                        null
                    }
                }
                AoHostResponse(
                    code = response.code(),
                    message = response.raw().reason,
                    url = response.raw().url,
                    headers = headers,
                    body = body,
                    throwable = null
                )
            } catch (e: HttpResponseException) {
                // Failures that carry a status code keep it as the response code. Headers and body
                // are empty, and the url is the one originally requested, because no raw response
                // exists.
                AoHostResponse(
                    code = e.statusCode,
                    message = "${e.javaClass}: ${e.message}, ${e.statusCode}",
                    url = mAoRequest.url,
                    headers = AoNetHeaders.empty,
                    body = null,
                    throwable = e
                )
            } catch (e: CronetIOException) {
                AoHostResponse(
                    code = e.statusCode,
                    message = "${e.javaClass}: ${e.message}, ${e.statusCode}",
                    url = mAoRequest.url,
                    headers = AoNetHeaders.empty,
                    body = null,
                    throwable = e
                )
            } catch (e: Exception) {
                // Other exceptions carry no status, so code -1 is used, the same as when
                // construction failed.
                AoHostResponse(
                    code = -1,
                    message = "${e.javaClass}: ${e.message}, -1",
                    url = mAoRequest.url,
                    headers = AoNetHeaders.empty,
                    body = null,
                    throwable = e
                )
            }
        }
        // The call could not be created; report the error recorded during construction.
        return AoHostResponse(
            code = -1,
            message = "${error?.javaClass}: ${error?.message}, -1",
            url = mAoRequest.url,
            headers = AoNetHeaders.empty,
            body = null,
            throwable = error
        )
    }

    /**
     * Metrics come from the last response's extra info, so calling this before execute, or after
     * execute failed, returns an empty AoNetworkMetric.
     */
    override fun getMetric(): AoNetworkMetric {
        // Inside run, this is the nullable call. A call implementing IMetricsCollect is asked to
        // collect before reading; a null call skips that step and passes null request metrics.
        call.run {
            (this as? IMetricsCollect)?.doCollect()
            lastResponse?.raw()?.extraInfo?.let {
                // Only a BaseHttpRequestInfo can be turned into a metric; any other extra info
                // falls through to the empty metric.
                if (it is BaseHttpRequestInfo) {
                    return TtNetHelper.buildMetric(
                        it,
                        this?.request()?.metrics
                    )
                }
            }
            return AoNetworkMetric()
        }
    }

    /**
     * Open so subclasses can supply a different API; returning null makes construction record an
     * error.
     */
    open fun createApi(baseUrl: String): AoTTNetRetrofitApi? {
        return RetrofitUtils.createSsService(
            baseUrl,
            AoTTNetRetrofitApi::class.java
        )
    }

    override fun getRequest(): AoHostRequest {
        return mAoRequest
    }

    /**
     * Does nothing when construction failed, since there is no call to cancel.
     */
    override fun cancel() {
        call?.cancel()
    }

    /**
     * Used for body-taking verbs when the request has no body, giving a zero-length body with a
     * null mime type.
     */
    private fun createEmptyBody(): TypedOutput {
        return TypedByteArray(null, ByteArray(0))
    }
}
