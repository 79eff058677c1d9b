package com.bytedance.awemeopen.apps.framework.utils

import android.net.Uri

object UrlUtils2 {
    /** The url with each param set as a query parameter (a param already in the url is replaced). */
    fun addParamsToUrl(source: String, params: Map<String, String?>): String {
        val uri = Uri.parse(source)
        val builder = uri.buildUpon().clearQuery()
        uri.queryParameterNames.filter { it !in params }.forEach { name ->
            uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
        }
        params.forEach { (name, value) -> if (value != null) builder.appendQueryParameter(name, value) }
        return builder.build().toString()
    }
}
