/*
 * Builds Fresco cache keys from one string chosen by getCacheKey. Bitmap keys wrap that string
 * with the request's resize, rotation and decode options, and the postprocessed variant also adds
 * the postprocessor. Encoded keys use the string alone, so every request for the same source
 * shares one disk entry. getCacheKey tries, in order, the caller context's own key, a query
 * parameter, the path for whitelisted hosts, and the URI with its authority emptied.
 */
package com.garnomex.imageloader.fresco

import android.net.Uri
import android.text.TextUtils
import com.garnomex.imageloader.CacheKeyProvider
import com.garnomex.imageloader.ImageLoaderConfigManager
import com.garnomex.lib.base.monitor.BcyExceptionMonitor
import com.garnomex.lib.net.boe.TTNetBOEHelper
import com.bytedance.common.utility.Logger
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey
import com.facebook.imagepipeline.cache.CacheKeyFactory
import com.facebook.imagepipeline.request.ImageRequest

object BcyCacheKeyFactory : CacheKeyFactory {

    /**
     * Query parameter through which a URL can carry its own cache key, checked before any
     * host-based rule.
     */
    private const val CACHE_KEY_PARAM = "_ck"

    /**
     * Lets Java callers reach the singleton through a static method; it returns the object itself.
     */
    @JvmStatic
    fun getInstance(): BcyCacheKeyFactory {
        return this
    }

    /**
     * Postprocessor fields are null here, so these keys stay separate from postprocessed ones for
     * the same source and options.
     */
    override fun getBitmapCacheKey(request: ImageRequest, callerContext: Any?): CacheKey {
        return BitmapMemoryCacheKey(
            getCacheKey(request.sourceUri, callerContext),
            request.resizeOptions,
            request.rotationOptions,
            request.imageDecodeOptions,
            null, null, callerContext
        )
    }

    override fun getPostprocessedBitmapCacheKey(
        request: ImageRequest,
        callerContext: Any?
    ): CacheKey {
        val postprocessor = request.postprocessor
        var postprocessorName: String? = null
        var postprocessorCacheKey: CacheKey? = null
        // With a postprocessor, both its cache key and its class name enter the key, so two
        // postprocessors applied to one image do not share a cached bitmap.
        if (postprocessor != null) {
            postprocessorCacheKey = postprocessor.postprocessorCacheKey
            postprocessorName = postprocessor.javaClass.name
        }
        return BitmapMemoryCacheKey(
            getCacheKey(request.sourceUri, callerContext),
            request.resizeOptions,
            request.rotationOptions,
            request.imageDecodeOptions,
            postprocessorCacheKey, postprocessorName, callerContext
        )
    }

    /**
     * A null request gives a null source URI, which falls through every step in getCacheKey to the
     * empty-string fallback unless callerContext supplies a key.
     */
    override fun getEncodedCacheKey(request: ImageRequest?, callerContext: Any?): CacheKey {
        return getEncodedCacheKey(request, request?.sourceUri, callerContext)
    }

    override fun getEncodedCacheKey(
        request: ImageRequest?,
        sourceUri: Uri?,
        callerContext: Any?
    ): CacheKey {
        // 不区分 request，同一图片只对应一份磁盘缓存
        return SimpleCacheKey(getCacheKey(sourceUri, callerContext))
    }

    /**
     * Each step runs only while the key is still empty, and TextUtils.isEmpty treats null and ""
     * alike, so an empty cacheKey from a CacheKeyProvider falls through to the URI rules.
     */
    fun getCacheKey(uri: Uri?, callerContext: Any?): String? {
        var key: String? = null
        if (callerContext is CacheKeyProvider) {
            key = callerContext.cacheKey
        }
        // uri
        if (TextUtils.isEmpty(key)) {
            // getQueryParameter throws on opaque URIs such as "mailto:x"; the throw is reported to
            // BcyExceptionMonitor and the next rule is tried.
            key = try {
                uri?.getQueryParameter(CACHE_KEY_PARAM)
            } catch (e: Throwable) {
                BcyExceptionMonitor.ensureNotReachHere(e, "getCacheKey_$uri")
                null
            }
        }
        if (TextUtils.isEmpty(key)) {
            key = try {
                // 命中白名单域名时以 path 作为 key
                if (isWhitelistedHost(uri))
                    uri?.path
                else null
            } catch (e: Throwable) {
                BcyExceptionMonitor.ensureNotReachHere(e, "getCacheKey_$uri")
                null
            }
        }
        if (TextUtils.isEmpty(key)) {
            key = try {
                // Last resort keeps scheme, path, query and fragment but drops host, port and user
                // info, so the same path and query on different hosts share a key.
                uri?.buildUpon()?.authority("")?.toString()
            } catch (e: Throwable) {
                BcyExceptionMonitor.ensureNotReachHere(e, "getCacheKey_$uri")
                null
            }
        }
        if (Logger.debug()) {
            Logger.d("BcyCacheKeyFactory", "getCacheKey $uri => $key")
        }
        // Always returns a non-null string even though the declared type is nullable.
        return key ?: ""
    }

    /**
     * The whitelist is rebuilt on every call from the configured signedHosts, plus a fixed test
     * host when TTNetBOEHelper.isEnabled is true.
     */
    private fun isWhitelistedHost(uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }
        //whitelisted hosts
        val whitelist = ArrayList<String>()
        val signedHosts = ImageLoaderConfigManager.signedHosts
        if (signedHosts != null) {
            whitelist.addAll(signedHosts)
        }
        if (TTNetBOEHelper.isEnabled) {
            whitelist.add("test-sign.example")
        }
        var matchedHost: String? = null
        if (whitelist.isNotEmpty()) {
            val host = uri.host
            // Worked check for entry "b.com": host "a.b.com" has length 7, index 7-5-1=1 is '.',
            // so it matches; host "ab.com" has index 6-5-1=0, which is 'a', so it does not.
            for (whiteHost in whitelist) {
                // Suffix match on a dot boundary: the entry "b.com" matches "b.com" and "a.b.com"
                // but not "ab.com".
                if (host != null && host.endsWith(whiteHost) &&
                    (whiteHost.isEmpty() || whiteHost.startsWith(".") ||
                        host.length == whiteHost.length ||
                        host[host.length - whiteHost.length - 1] == '.')
                ) {
                    matchedHost = whiteHost
                    break
                }
            }
        }
        // True only when a non-empty entry matched.
        return !matchedHost.isNullOrEmpty()
    }
}
