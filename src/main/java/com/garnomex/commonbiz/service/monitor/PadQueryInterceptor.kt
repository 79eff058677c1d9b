/*
 * Adds is_android_pad to each outgoing request's URL, set to 1 on a tablet and 0 otherwise
 * according to TabletDetector. The parameter is appended to the parsed URL, and a copy of the
 * request is built with the new URL.
 */
package com.garnomex.commonbiz.service.monitor

import android.net.Uri
import com.garnomex.commonbiz.service.device.TabletDetector
import com.garnomex.lib.net.intercept.AbstractInterceptor
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.retrofit2.client.Request

class PadQueryInterceptor : AbstractInterceptor() {

    override fun processRequest(original: Request): Request? {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(original), this, changeRedirect, false, 20511);
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Request
        }
        try {
            val urlBuilder = Uri.parse(original.url).buildUpon()
            val isTablet = if (TabletDetector.isTablet()) "1" else "0"
            urlBuilder.appendQueryParameter("is_android_pad", isTablet)
            return original.newBuilder().url(urlBuilder.build().toString()).build()
        } catch (e: Exception) {
            // fall back to the unchanged request
        }

        // Reached only when parsing or rebuilding threw, so the original request goes to the
        // parent unchanged.
        return super.processRequest(original)
    }

    companion object {
        // hotfix redirect hook
        @JvmField
        var changeRedirect: ChangeQuickRedirect? = null
    }
}
