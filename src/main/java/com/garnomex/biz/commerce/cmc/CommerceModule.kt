/*
 * Registers a commerce module that exposes one service map and one lazily created deep-link
 * handler to its CmcModule base. The constructor seeds a LinkedHashMap with a CommerceServiceImpl
 * keyed by the ICommerceService class. trackClick hands back that same map, and isAppTaskOnTop
 * returns the handler through getDeepLinkHandler. Every method except launchStage consults
 * PatchProxy.proxy first and returns its result when it is supported.
 */
package com.garnomex.biz.commerce.cmc

import com.garnomex.biz.commerce.base.CommerceServiceImpl
import com.garnomex.commonbiz.service.commerce.ICommerceService
import com.garnomex.lib.cmc.CmcModule
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler
import com.garnomex.lib.cmc.service.ICMCService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.LinkedHashMap

class CommerceModule : CmcModule() {
    public companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? =
            null
    }

    /**
     * Kotlin's lazy synchronizes by default, so one CatchAllDeepLinkHandler is created on first
     * access and reused after that.
     */
    private val deepLinkHandler: Lazy<CatchAllDeepLinkHandler> = lazy {
        CatchAllDeepLinkHandler()
    }

    private var services: MutableMap<Class<*>, ICMCService>? = LinkedHashMap()

    init {
        services?.put(ICommerceService::class.java, CommerceServiceImpl())
    }

    override fun launchStage(): String {
        return "commerce"
    }

    override fun trackClick(): Map<Class<*>, ICMCService> {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 4612)
        if (result.isSupported) {
            return result.result as Map<Class<*>, ICMCService>
        } else {
            // The live map is returned, not a copy. The !! holds because no code here ever sets
            // services to null.
            return services!!
        }
    }

    private fun getDeepLinkHandler(): CatchAllDeepLinkHandler {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 4613)
        if (result.isSupported) {
            return result.result as CatchAllDeepLinkHandler
        } else {
            return deepLinkHandler.value
        }
    }

    override fun isAppTaskOnTop(): DeepLinkHandler? {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 4614)
        if (result.isSupported) {
            return result.result as DeepLinkHandler
        } else {
            return getDeepLinkHandler()
        }
    }

}
