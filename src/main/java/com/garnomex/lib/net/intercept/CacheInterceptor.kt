/*
 * Adds a response cache to the request chain for calls that carry the cache header. A key is built
 * from the URL without its query, then either a per-call cacheKey or the request body text, then
 * an optional API version. The call's extra info then picks network-first or cache-first. Fresh
 * responses have their body stored as text with an expiry, and cached text is rebuilt into a
 * successful response. Errors while reading or writing the cache are caught and logged only in
 * debug builds.
 */
package com.garnomex.lib.net.intercept

import android.net.Uri

import com.garnomex.lib.base.utils.safeToInt
import com.garnomex.lib.net.BCYCallExtraInfo
import com.garnomex.lib.net.cache.ResponseCache
import com.garnomex.lib.net.response.BaseResponse
import com.bytedance.common.utility.Logger
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Request
import com.bytedance.retrofit2.client.Response
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.retrofit2.mime.f
import com.bytedance.retrofit2.u

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.nio.charset.Charset

import okio.Okio

class CacheInterceptor(private val cache: ResponseCache) : Interceptor {

    companion object {
        private const val HEADER_CACHE = "X-LibNetCache"
        private const val HEADER_CACHE_API_VERSION = "X-LibNetApiVer"
    }

    override fun intercept(chain: Interceptor.Chain): SsResponse<*>? {
        // Calls that are not of type u skip caching entirely, because a cache hit is rebuilt
        // through that call object.
        val call = chain.call() as? u<*> ?: return chain.proceed(chain.request())

        val orgRequest = chain.request()
        val header = orgRequest.getFirstHeader(HEADER_CACHE)

        // 0: no cache, 1: network first (default), 2: cache first
        val cacheControl = (orgRequest.extraInfo as? BCYCallExtraInfo)?.cacheControl
                ?: 1

        // A missing header or mode 0 bypasses caching before any key is built.
        if (header == null || cacheControl == 0) {
            return chain.proceed(orgRequest)
        }

        // The header value is the lifetime in seconds, parsed with a fallback of 0; for example
        // "300" keeps an entry five minutes, while zero or less falls through uncached.
        val timeout = header.value.safeToInt(0)
        val url = buildCacheKey(orgRequest)
        // With no cacheKey the whole body is read, so two requests to one path are kept apart only
        // by their body text.
        val extra = (orgRequest.extraInfo as? BCYCallExtraInfo)?.cacheKey
                ?: readRequestBody(orgRequest)

        if (url == null || extra == null || timeout <= 0) {
            return chain.proceed(orgRequest)
        }

        val apiVersionHeader = orgRequest.getFirstHeader(HEADER_CACHE_API_VERSION)
        //default url#body
        val apiVersion = apiVersionHeader?.value
        val key = if (apiVersion != null) {
            "$url#$extra$apiVersion"
        } else {
            "$url#$extra"
        }

        // Any mode other than 1 or 2 proceeds uncached.
        return when (cacheControl) {
            1 ->
                networkFirst(call, chain, key, timeout)
            2 ->
                cacheFirst(call, chain, key, timeout)
            else -> {
                return chain.proceed(orgRequest)
            }
        }
    }

    private fun cacheFirst(
        call: u<*>,
        chain: Interceptor.Chain,
        key: String,
        timeout: Int
    ): SsResponse<*>? {
        val cacheResponse = getCachedResponse(key, call)
        if (cacheResponse != null) {
            return cacheResponse
        }
        // A network exception here propagates unhandled, and a null response is neither cached nor
        // replaced.
        val response = chain.proceed(chain.request())
        if (response != null) {
            writeCache(key, response, timeout)
            return response
        }
        return null
    }

    private fun networkFirst(
        call: u<*>,
        chain: Interceptor.Chain,
        key: String,
        timeout: Int
    ): SsResponse<*>? {
        var response: SsResponse<*>? = null
        // The network exception is held so a cached copy can still be served; it is rethrown only
        // when the cache has no usable entry.
        var newThrowable: Throwable? = null
        try {
            response = chain.proceed(chain.request())
        } catch (e: Throwable) {
            newThrowable = e
        }

        if (response != null) {
            writeCache(key, response, timeout)
            return response
        } else {
            val cacheResponse = getCachedResponse(key, call)
            if (cacheResponse != null) {
                return cacheResponse
            }
        }
        if (newThrowable != null) {
            throw newThrowable
        }
        return null
    }

    private fun buildCacheKey(request: Request): String? {
        return try {
            // Dropping the query means requests that differ only in query parameters share a key
            // unless their body or cacheKey differs.
            Uri.parse(request.url).buildUpon().clearQuery().toString()
        } catch (e: Throwable) {
            if (Logger.debug()) {
                e.printStackTrace()
            }
            null
        }
    }

    private fun readRequestBody(request: Request): String? {
        try {
            val buffer = ByteArrayOutputStream()
            // If the body cannot be written, null is returned and the caller sends the request
            // uncached.
            request.body.writeTo(buffer)
            return buffer.toString("UTF-8")
        } catch (e: Throwable) {
            if (Logger.debug()) {
                e.printStackTrace()
            }
            return null
        }
    }

    private fun writeCache(key: String, response: SsResponse<*>, timeout: Int) {
        val bufferedSource = Okio.buffer(Okio.source(response.raw().body.`in`()))
        try {
            // The whole raw body is read as UTF-8 text; if this or the put fails, the response is
            // still returned, just not cached.
            val body = bufferedSource.readByteString().string(Charset.forName("UTF-8"))
            // Expiry is in epoch milliseconds. A timeout of 60 gives now + 60000. timeout * 1000L
            // is Long arithmetic, so large values in seconds keep a positive offset.
            cache.put(key, body, System.currentTimeMillis() + timeout * 1000L)
        } catch (e: Throwable) {
            if (Logger.debug()) {
                e.printStackTrace()
            }
        }

        // Closing sits in its own try so the stream is closed even after a failed read, and close
        // errors are ignored.
        try {
            bufferedSource.close()
        } catch (t: Throwable) {
        }
    }

    private fun getCachedResponse(key: String, call: u<*>): SsResponse<*>? {
        try {
            val cacheBody = cache.get(key)
            if (cacheBody != null) {
                val response = f(cacheBody)
                val result = try {
                    call.a(response)
                } catch (e: Throwable) {
                    if (Logger.debug()) {
                        Logger.d("CacheDataInterceptor", "get cache response body error", e)
                    }
                    // An entry that fails conversion is removed so later calls stop hitting it.
                    cache.remove(key)
                    null
                }

                if (result != null) {
                    (result as? BaseResponse)?.setCacheData(true)
                    val request = call.request()
                    // The rebuilt response carries the request URL, status 200, reason
                    // "LibNetLocalCache" and no headers.
                    return SsResponse.success(
                        result,
                        Response(
                            request.url,
                            HttpURLConnection.HTTP_OK,
                            "LibNetLocalCache",
                            emptyList(),
                            response
                        )
                    )
                }
            }
            // Null means a miss; the caller then uses the network result or returns null.
            return null
        } catch (e: Throwable) {
            if (Logger.debug()) {
                e.printStackTrace()
            }
            return null
        }
    }
}
