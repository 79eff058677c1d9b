/*
 * Registers the web module in three parts. trackClick exposes a map binding the IWebService
 * interface to a WebServiceImpl. isAppTaskOnTop hands out the web deep link handler, and
 * launchStage names the module "web".
 */
package com.garnomex.biz.web.deeplink

import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.lib.cmc.CmcModule
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler
import com.garnomex.lib.cmc.service.ICMCService

class WebCmcService : CmcModule() {
    private var services: MutableMap<Class<*>, ICMCService>? =
        mutableMapOf<Class<*>, ICMCService>().apply {
            put(IWebService::class.java, WebServiceImpl())
        }

    override fun trackClick(): Map<Class<*>, ICMCService> {
        return services!!
    }

    /**
     * Built on the first request and then reused for every later call.
     */
    private val deeplinkLazy = lazy {
        WebDeeplinkHandler()
    }

    private fun lazyDeeplinks(): DeepLinkHandler {
        return deeplinkLazy.value
    }

    override fun isAppTaskOnTop(): DeepLinkHandler {
        return lazyDeeplinks()
    }

    override fun launchStage(): String {
        return "web"
    }
}
