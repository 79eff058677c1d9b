/*
 * Builds URLs by appending each non-null entry of the params map as a query parameter, using the
 * value's toString(). buildUrl replaces the base URL's path first, appendQuery keeps the given URL
 * as it is, and buildWithParams fills a fresh builder from a map.
 */
package com.bytedance.awemeopen.domain.base.repo

import android.net.Uri

open class UrlBuilder {
    protected var params: MutableMap<String, Any?> = mutableMapOf()

    fun buildUrl(baseUrl: String, path: String): String {
        val uriBuilder = Uri.parse(baseUrl).buildUpon().path(path)
        // appendQueryParameter adds rather than replaces, so a key already in the URL ends up
        // twice.
        params.forEach { (key, value) ->
            if (value != null) {
                uriBuilder.appendQueryParameter(key, value.toString())
            }
        }
        return uriBuilder.build().toString()
    }

    fun appendQuery(url: String): String {
        val uriBuilder = Uri.parse(url).buildUpon()
        params.forEach { (key, value) ->
            if (value != null) {
                uriBuilder.appendQueryParameter(key, value.toString())
            }
        }
        return uriBuilder.build().toString()
    }

    companion object {
        fun buildWithParams(url: String, map: Map<String, Any?>): String {
            val builder = UrlBuilder()
            builder.params.clear()
            builder.params.putAll(map)
            return builder.appendQuery(url)
        }
    }
}
