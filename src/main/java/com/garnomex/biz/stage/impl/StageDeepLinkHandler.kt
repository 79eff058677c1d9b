/*
 * Maps stage deep-link paths to two handlers, and both of them open MainActivity. getRoutes builds
 * a fresh path map on each call. The root, index and tab paths go to openMainTab, which copies the
 * "tab" and "channelId" entries of the parameter map into a LaunchConfig. The video paths go to
 * openVideoTab, which sets linkUrl to "video" in the config. Both handlers choose the second
 * MainActivity.start argument from the privacy check and always return true.
 */
package com.garnomex.biz.stage.impl

import android.content.Context
import android.net.Uri
import com.garnomex.biz.stage.main.MainActivity
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.service.stage.service.LaunchConfig
import com.garnomex.lib.base.utils.safeToLong
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.cmc.deeplink.BaseDeepLinkHandler
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class StageDeepLinkHandler: BaseDeepLinkHandler() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Created once per instance and shared by every route it serves.
     */
    private val tabHandler:DeepLinkHandler2 = DeepLinkHandler2 { context, uri, map ->
        openMainTab(context, uri, map)
    }
    private val videoHandler:DeepLinkHandler2 = DeepLinkHandler2 { context, uri, map ->
        openVideoTab(context, uri, map)
    }
    override fun getRoutes(): MutableMap<String, DeepLinkHandler2> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 12436)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as MutableMap<String, DeepLinkHandler2>
        }
        return mutableMapOf<String, DeepLinkHandler2>().apply {
            put("/", tabHandler)
            put("/index", tabHandler)

            put("/video", videoHandler)
            put("/video/index", videoHandler)

            // The segment name matches the "tab" key that openMainTab reads from its map.
            put("/tab/{tab}", tabHandler)

            put("/index", tabHandler)
        }
    }

    private fun openMainTab(context: Context, uri: Uri,map: Map<String, String?>?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context, uri, map), null, changeQuickRedirect, true, 12437)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val launchConfig = LaunchConfig().apply {
            // A null map leaves the LaunchConfig at its defaults.
            map?.let {
                if (it.containsKey("tab")) {
                    imageUrl = it["tab"]
                }
                if (it.containsKey("channelId")) {
                    val channelId = it["channelId"]
                    // channelId is stored in duration after safeToLong(0); the tab value above
                    // goes into imageUrl unchanged.
                    duration = channelId.safeToLong(0)
                }
            }
        }
        // Show the splash unless privacy collection is already allowed
        MainActivity.start(context, !CMC.getService(IStageService::class.java).isPrivacyCollectAllowed(),launchConfig)
        return true
    }

    private fun openVideoTab(context: Context, uri: Uri,map: Map<String, String?>?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context, uri, map), null, changeQuickRedirect, true, 12438)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val launchConfig = LaunchConfig().apply {
            linkUrl = "video"
        }
        // Uses the same privacy-based second argument as openMainTab.
        MainActivity.start(context, !CMC.getService(IStageService::class.java).isPrivacyCollectAllowed(),launchConfig)
        return true
    }
}
