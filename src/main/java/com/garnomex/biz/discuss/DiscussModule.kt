/*
 * Registers the discuss feature with the CmcModule framework under the stage name "discuss", and
 * through trackClick maps IDiscussService to its implementation so other modules can reach it by
 * interface.
 */
package com.garnomex.biz.discuss

import com.garnomex.commonbiz.service.discuss.IDiscussService
import com.garnomex.lib.cmc.CmcModule
import com.garnomex.lib.cmc.service.ICMCService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DiscussModule : CmcModule() {
    companion object {
     @JvmField
     var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun launchStage(): String {
        return "discuss"
    }

    override fun trackClick(): MutableMap<Class<*>, ICMCService> {
        var patchProxyResult = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect,false, 4645)
        if (patchProxyResult.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return patchProxyResult.result as MutableMap<Class<*>, ICMCService>
        }
        // Each call builds a fresh map and a fresh DiscussServiceImpl; nothing is cached here.
        val map: MutableMap<Class<*>, ICMCService> = HashMap()
        map[IDiscussService::class.java] = DiscussServiceImpl()
        return map
    }
}
