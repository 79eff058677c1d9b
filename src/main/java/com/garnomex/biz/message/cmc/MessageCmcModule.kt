/*
 * Registers the message module with the CMC framework. It maps the IMessageService interface to a
 * MessageServiceImpl, reports "message" as its launch stage, and hands out one
 * MessageDeepLinkHandler that is created on first request. Each override first asks PatchProxy
 * whether a patch replaces it, and returns the patched result if so.
 */
package com.garnomex.biz.message.cmc

import com.garnomex.commonbiz.service.message.IMessageService
import com.garnomex.lib.cmc.CmcModule
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler
import com.garnomex.lib.cmc.service.ICMCService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MessageCmcModule : CmcModule() {

    override fun trackClick(): MutableMap<Class<*>, ICMCService> {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9156)
        if (result.isSupported) return result.result as MutableMap<Class<*>, ICMCService>
        // A new map and a new MessageServiceImpl are built on every call; nothing is cached here.
        val map = HashMap<Class<*>, ICMCService>()
        map[IMessageService::class.java] = MessageServiceImpl()
        return map
    }

    override fun launchStage(): String {
        return "message"
    }

    // do NOT use lateinit field to bypass null checking, because we use null to check if handler has been initialized or not
    private var deepLinkHandler: MessageDeepLinkHandler? = null

    override fun isAppTaskOnTop(): DeepLinkHandler {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9157)
        if (result.isSupported) return result.result as DeepLinkHandler
        // The first call creates the handler and later calls return that same instance.
        if (deepLinkHandler == null) {
            deepLinkHandler = MessageDeepLinkHandler()
        }
        return deepLinkHandler as MessageDeepLinkHandler
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
