/*
 * Supplies the bangumi feature's CmcModule: trackClick maps IBangumiService to a new
 * BangumiService, isAppTaskOnTop returns a new BangumiDeepLinkHandler, and launchStage names the
 * module "bangumi".
 */
package com.garnomex.biz.bangumi

import com.garnomex.biz.bangumi.api.IBangumiService
import com.garnomex.lib.cmc.CmcModule
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler
import com.garnomex.lib.cmc.service.ICMCService

class BangumiModule : CmcModule() {

    override fun trackClick(): MutableMap<Class<*>, ICMCService>? {
        return HashMap<Class<*>, ICMCService>().apply {
            this[IBangumiService::class.java] = BangumiService()
        }
    }

    override fun isAppTaskOnTop(): DeepLinkHandler? {
        return BangumiDeepLinkHandler()
    }

    override fun launchStage(): String? {
        return "bangumi"
    }
}
