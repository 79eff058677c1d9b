/*
 * Supplies a deep-link handler whose single route, keyed "(.*)", points to a callback that returns
 * true for any context, URI and params, while canHandle itself returns false. Both overridden
 * methods first pass their arguments to PatchProxy.proxy with the shared changeQuickRedirect
 * field. When that result is supported they return it, and otherwise they fall back to their own
 * body.
 */
package com.garnomex.biz.commerce.cmc

import android.content.Context
import android.net.Uri
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 接受所有的URL
 */
public class CatchAllDeepLinkHandler : DeepLinkHandler {

    public companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? =
            null
        private fun acceptAnyLink(context:Context, uri:Uri, params:Map<*, *>):Boolean {
            return true
        }
    }

    private val catchAllHandler = DeepLinkHandler2 { context, uri, params ->
        acceptAnyLink(context, uri, params)
    }

    override fun getRoutes(): MutableMap<String, DeepLinkHandler2> {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 4609)
        if (result.isSupported) {
            return result.result as MutableMap<String, DeepLinkHandler2>
        }
        // A new HashMap is built on each call, so callers never share one routes map, though all
        // of them point to the same catchAllHandler instance.
        val routes:MutableMap<String, DeepLinkHandler2> = HashMap()
        routes["(.*)"] = catchAllHandler
        return routes
    }

    override fun canHandle(uri: Uri): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(uri), this, changeQuickRedirect, false, 4610)
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            return false
        }
    }

}
