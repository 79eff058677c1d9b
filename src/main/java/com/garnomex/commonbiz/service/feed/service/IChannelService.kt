/*
 * A channel service that prefetches and reads the channel list and its version, opens channel
 * management, and fetches a channel's banner through callbacks.
 */
package com.garnomex.commonbiz.service.feed.service

import android.content.Context
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.cmc.service.ICMCService

interface IChannelService : ICMCService {

    companion object {
        /**
         * 保存最后一次停留的频道
         */
        const val LAST_STAY_CHANNEL = "last_stay_channel"
    }

    fun prefetchChannelList()
    fun goManageChannel(context: Context)
    fun goManageChannelWithPosition(context: Context, position: Int, channelList: ArrayList<Channel>)
    fun getChannelVersion(): Long
    fun getChannelList(): List<Channel>
    /**
     * onSuccess may receive a null Feed, and onError takes no arguments, so no error detail
     * reaches the caller.
     */
    fun getChannelBanner(channelId: Long, onSuccess: (feed: Feed?) -> Unit, onError: () -> Unit)
    fun getChannelBannerDelegate(): Any?
    fun showNewChannelNotice(): Boolean
}
