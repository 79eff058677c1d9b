/*
 * Implements IChannelService by forwarding each call to the feed module's own helpers.
 * ChannelManager supplies the cached list, the last fetch time and the prefetch, and the two
 * manage-channel activities handle navigation. ChannelNotice supplies the notice flag, and
 * FeedRepository loads banners. The class keeps no state, so every answer reflects what those
 * objects currently hold.
 */
package com.garnomex.biz.feed

import android.content.Context
import com.garnomex.biz.feed.channel.ChannelManager
import com.garnomex.biz.feed.channel.ChannelNotice
import com.garnomex.biz.feed.channel.manage.ManageChannelActivity
import com.garnomex.biz.feed.channel.manage.NewManageChannelActivity
import com.garnomex.biz.feed.main.card.delegate.BannerDelegate
import com.garnomex.biz.feed.net.FeedRepository
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.feed.service.IChannelService

class ChannelServiceImpl : IChannelService {
    override fun getChannelList(): List<Channel> {
        // ChannelManager answers null until a list is cached (a first start): no channels yet.
        return ChannelManager.getChannels() ?: emptyList()
    }

    override fun getChannelVersion(): Long {
        // The last fetch time of the channel list is reported as the channel version.
        return ChannelManager.getLastFetchTime()
    }

    override fun goManageChannel(context: Context) {
        ManageChannelActivity.start(context)
    }

    override fun goManageChannelWithPosition(context: Context, position: Int, channelList: java.util.ArrayList<Channel>) {
        NewManageChannelActivity.launch(context, position, channelList)
    }

    override fun prefetchChannelList() {
        ChannelManager.fetchChannels()
    }

    override fun showNewChannelNotice(): Boolean {
        // Answers with ChannelNotice's shown flag rather than deciding anything itself.
        return ChannelNotice.isNewChannelNoticeShown()
    }

    override fun getChannelBanner(
        channelId: Long,
        onSuccess: Function1<Feed?, Unit>,
        onError: Function0<Unit>
    ) {
        // Both callbacks pass straight through, and onSuccess may receive a null Feed.
        FeedRepository.loadChannelBanner(channelId, onSuccess, onError)
    }

    override fun getChannelBannerDelegate(): Any {
        // A new BannerDelegate is built on each call and returned as Any, so the interface
        // signature does not name that type.
        return BannerDelegate()
    }
}
