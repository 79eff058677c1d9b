/*
 * Registers the feed module with the CMC framework. It maps the channel and feed service
 * interfaces to fresh implementations, supplies FeedInitializer as the lifecycle hook and names
 * the launch stage "feed". It also exposes a deep-link handler whose only route,
 * /channel/selected, runs channelDeeplink. That opens SingleChannelActivity on a fixed channel and
 * passes along the link's refer_item_id entry.
 */
package com.garnomex.biz.feed

import android.content.Context
import android.net.Uri
import com.garnomex.biz.feed.channel.single.SingleChannelActivity
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.service.feed.service.IChannelService
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.lib.cmc.CmcModule
import com.garnomex.lib.cmc.lifecycle.AppLifeCycle
import com.garnomex.lib.cmc.deeplink.BaseDeepLinkHandler
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler2
import com.garnomex.lib.cmc.service.ICMCService

class FeedModule : CmcModule() {

    /**
     * Built once per module instance and shared by every handler object that isAppTaskOnTop
     * returns.
     */
    private val channelDeeplink: DeepLinkHandler2 = DeepLinkHandler2 { context: Context, uri: Uri, map: Map<String, String> ->
        openChannel(context, uri, map)
    }

    override fun trackClick(): Map<Class<*>, ICMCService>? {
        return hashMapOf(IChannelService::class.java to ChannelServiceImpl(), IFeedService::class.java to FeedServiceImpl())
    }

    override fun getAppLifeCycle(): AppLifeCycle? {
        return FeedInitializer()
    }

    override fun launchStage(): String {
        return "feed"
    }

    override fun isAppTaskOnTop(): DeepLinkHandler {
        // A new handler object is created on each call, but each one routes to the same
        // channelDeeplink.
        return object : BaseDeepLinkHandler() {
            override fun getRoutes(): Map<String, DeepLinkHandler2> {
                return mapOf("/channel/selected" to channelDeeplink)
            }
        }
    }

    companion object {
        /**
         * The uri is ignored. A missing refer_item_id passes null, and returning true reports the
         * link as handled in every case.
         */
        private fun openChannel(context: Context, uri: Uri, map: Map<String, String>): Boolean {
            SingleChannelActivity.start(context, Channel(6664471390822337322L, "精选", 7),
                    map["refer_item_id"])
            return true
        }
    }
}
