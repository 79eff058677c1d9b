/*
 * Declares hooks that may supply a WebResourceResponse for a bare Uri or a full
 * WebResourceRequest, returning null when none, and may throw IOException.
 */
package com.garnomex.biz.web.callback

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import java.io.IOException

interface ResourceInterceptor {
    @Throws(IOException::class)
    fun shouldInterceptUri(uri: Uri): WebResourceResponse?

    @Throws(IOException::class)
    fun shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse?
}
