/*
 * Plugs the stage feature into the CmcModule framework. Going by the code, isAppTaskOnTop supplies
 * the deep-link handler and trackClick maps IStageService to the StageService object. launchStage
 * names the module "stage". getAppLifeCycle hands back a callback that starts two trackers, and
 * only in the main process.
 */
package com.garnomex.biz.stage

import android.app.Application
import com.calvito.bcywebview.utils.process.ProcessUtils
import com.garnomex.biz.stage.impl.StageDeepLinkHandler
import com.garnomex.biz.stage.impl.StageService
import com.garnomex.biz.stage.track.GrowthEventInterceptor
import com.garnomex.biz.stage.track.ScreenShotRecorder
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CmcModule
import com.garnomex.lib.cmc.lifecycle.AppLifeCycle
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler
import com.garnomex.lib.cmc.service.ICMCService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.collections.mapOf

class StageCmcModule : CmcModule() {

    /**
     * Returns a new StageDeepLinkHandler on each call.
     */
    override fun isAppTaskOnTop(): DeepLinkHandler {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 12434)
        if (result.isSupported) {
            return result.result as DeepLinkHandler
        }
        return StageDeepLinkHandler()
    }

    override fun trackClick(): Map<Class<*>, ICMCService> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 12433)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as Map<Class<*>, ICMCService>
        }
        // Binds the IStageService interface class to the StageService object, the one service this
        // module supplies.
        return mapOf(IStageService::class.java to StageService)
    }

    override fun launchStage(): String {
        return "stage"
    }

    override fun getAppLifeCycle(): AppLifeCycle {
        // The lambda receives the Application and forwards it to trackStartup.
        return AppLifeCycle {
            trackStartup(it)
        }
    }

    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private fun trackStartup(app: Application) {
            if (PatchProxy.proxy(arrayOf<Any?>(app), null, changeQuickRedirect, true, 12435).isSupported) {
                return
            }
            // The check uses App.context(), not the app argument; in any other process nothing is
            // started.
            if (ProcessUtils.isMainProcess(App.context())) {
                GrowthEventInterceptor.start()
                ScreenShotRecorder.start()
            }
        }
    }
}
