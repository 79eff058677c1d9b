/*
 * Builds hybrid page URLs from a base URL, a path and query parameters. The init block calls
 * resolveBaseUrl, which uses the CDN URL from settings when it is set and otherwise a redirect URL
 * from resources, and sets useRedirect to match. Callers then chain setPath, putParam, setParams
 * or putParamsFromJson and finish with build, whose output shape depends on useRedirect.
 * isRedirectUrl and buildPrefetchUrl are standalone string helpers.
 */
package com.calvito.bcywebview.biz.router

import android.text.TextUtils
import com.calvito.bcywebview.base.setting.SettingsInterface
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject
import java.net.URLEncoder

class HybridUrlBuilder {

    /**
     * Set once during init; a null or empty value makes build return an empty string.
     */
    private var baseUrl: String? = null
    private var path: String? = null
    private val charset = "UTF-8"
    /**
     * HashMap keeps no key order, so parameter order in the built URL is not fixed; setParams can
     * swap in the caller's own map.
     */
    private var params: MutableMap<String, String>? = HashMap()
    /**
     * True when no CDN URL is configured; build then carries path and query as the hash and query
     * parameters of the redirect URL.
     */
    private var useRedirect = false

    companion object HybridUrlBuilderCompanion {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        fun create(): HybridUrlBuilder {
            val proxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 2060)
            if (proxy.isSupported) {
                return proxy.result as HybridUrlBuilder
            }
            return HybridUrlBuilder()
        }

        /**
         * True when url contains the redirect URL resource string; a null or empty url gives
         * false.
         */
        fun isRedirectUrl(url: String?): Boolean {
            val proxy = PatchProxy.proxy(
                arrayOf<Any?>(url),
                this,
                changeQuickRedirect,
                false,
                2059
            )
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            if (TextUtils.isEmpty(url)) {
                return false
            }
            val used =
                App.context().resources.getString(com.garnomex.biz.base.R.string.hybrid_cdn_redirect_url)
            return url!!.contains(used)
        }
    }

    init {
        resolveBaseUrl()
    }

    fun setPath(newPath: String?): HybridUrlBuilder {
        this.path = newPath
        return this
    }

    fun putParam(key: String, value: String): HybridUrlBuilder {
        val proxy =
            PatchProxy.proxy(arrayOf(key, value), this, changeQuickRedirect, false, 2062)
        if (proxy.isSupported) {
            return proxy.result as HybridUrlBuilder
        }
        // A repeated key replaces the earlier value.
        params?.put(key, value)
        return this
    }

    /**
     * A null map keeps the current parameters; a non-null map is stored by reference, so later
     * putParam calls write into the caller's map.
     */
    fun setParams(newParams: MutableMap<String, String>?) = apply {
        newParams?.let {
            this.params = it
        }
    }

    fun putParamsFromJson(obj: JSONObject?): HybridUrlBuilder {
        val proxy = PatchProxy.proxy(arrayOf(obj), this, changeQuickRedirect, false, 2063)
        if (proxy.isSupported) {
            return proxy.result as HybridUrlBuilder
        }
        // A null or empty object adds nothing; values are read with optString, so numbers and
        // booleans arrive as strings and existing keys are overwritten.
        obj?.takeIf {
            it.length() > 0
        }?.run {
            keys().forEach { key ->
                params?.put(key, this.optString(key))
            }
        }
        return this
    }

    fun build(): String {
        val proxy =
            PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 2065)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        if (TextUtils.isEmpty(baseUrl)) {
            return ""
        }

        // targetUrl collects raw key=value pairs and targetQuery the URL-encoded ones; index is
        // compared with the key count so "&" appears only between pairs.
        val targetUrl = StringBuffer()
        val targetQuery = StringBuffer()
        baseUrl?.let {
            val queryMap = params
            if (queryMap != null && queryMap.isNotEmpty()) {
                var index = 0
                val keySet = queryMap.keys
                val size = keySet.size
                for (key in keySet) {
                    val encodeKey = urlEncode(key)!!
                    val origValue = queryMap.get(key)
                    // A null or empty value encodes to "", which yields a pair such as "key=".
                    val encodeValue = urlEncode(queryMap.get(key))!!
                    if (index == size - 1) {
                        targetUrl.append("${key}=${origValue}")
                        targetQuery.append("${encodeKey}=${encodeValue}")
                    } else {
                        targetUrl.append("${key}=${origValue}&")
                        targetQuery.append("${encodeKey}=${encodeValue}&")
                    }
                    index++
                }
            }
        }

        val url = if (!useRedirect) {
            if (targetUrl.isNotEmpty()) {
                baseUrl + path + "?" + targetQuery
            } else {
                baseUrl + path
            }
        } else {
            // The redirect form encodes the path as hash and encodes the raw pair string once, as
            // a whole, into query.
            val path = urlEncode(path)
            if (targetUrl.isNotEmpty()) {
                val encodeQuery = urlEncode(targetUrl.toString())
                "$baseUrl?hash=$path&query=$encodeQuery"
            } else {
                "$baseUrl?hash=$path"
            }
        }
        return url
    }

    fun getBaseUrl(): String? {
        return baseUrl
    }

    /**
     * Only an originalUrl starting with "#" and longer than one character extends the fixed
     * endpoint, e.g. "#/home" appends "/home"; "/home" or "#" yield the bare endpoint.
     */
    fun buildPrefetchUrl(originalUrl: String?): String {
        val proxy = PatchProxy.proxy(
            arrayOf(originalUrl),
            this,
            changeQuickRedirect,
            false,
            2064
        )
        if (proxy.isSupported) {
            return proxy.result as String
        }
        if (TextUtils.isEmpty(originalUrl)) {
            return "https://api.hybrid.example/app/prefetch"
        }
        val builder = StringBuffer()
        builder.append("https://api.hybrid.example/app/prefetch")

        originalUrl?.let {
            if (it.startsWith("#", true)) {
                if (it.length > 1){
                    val prefetchPath = it.substring(1)
                    builder.append(prefetchPath)
                }
            }
        }
        return builder.toString()
    }

    private fun resolveBaseUrl() {
        val proxy =
            PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 2061)
        if (proxy.isSupported) {
            return
        }
        // A non-empty hybridCdnUrl from settings is used directly; otherwise the redirect resource
        // string becomes the base.
        baseUrl = if (!TextUtils.isEmpty(
                BcySettings.get(
                    SettingsInterface::class.java
                ).hybridCdnUrl
            )
        ) {
            useRedirect = false
            BcySettings.get(SettingsInterface::class.java).hybridCdnUrl
        } else {
            useRedirect = true
            App.context().resources.getString(com.garnomex.biz.base.R.string.hybrid_cdn_redirect_url)
        }
        // Resets path to empty, so build appends nothing for it until setPath is called.
        path = ""
    }

    /**
     * Uses URLEncoder form encoding with UTF-8, so spaces become "+"; null or empty input returns
     * "", which keeps the !! calls in build from failing.
     */
    private fun urlEncode(source: String?): String? {
        val proxy =
            PatchProxy.proxy(arrayOf(source), this, changeQuickRedirect, false, 2066)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        return if (source.isNullOrEmpty()) {
            ""
        } else {
            URLEncoder.encode(source, charset)
        }
    }
}
