package com.garnomex.biz.stage.main.home.segment

import android.content.Context
import com.calvito.bcywebview.base.applog.logobject.tab.SegmentObject
import com.garnomex.biz.stage.main.home.segment.tab.ChannelTabItem
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC

/**
 * A channel of type 3 on the home tab: the channel's video feed, as the feed service makes it.
 */
class VideoSegment(context: Context, private val channel: Channel, trackHandler: ITrackHandler) : ChannelTabItem(context) {

    // The segment is the page's track handler, and hands on to the home tab's.
    private val fragmentInternal: BaseFragment by lazy { CMC.getService(IFeedService::class.java).createVideoTab(this, channel) as BaseFragment }

    init {
        setNextHandler(trackHandler)
    }

    override fun getTitle(): String = channel.name

    override fun getSegmentId(): Long = channel.id

    override fun getFragment(): BaseFragment = fragmentInternal

    override fun getSegmentObject(): SegmentObject = SegmentObject("channel").also { it.setChannelInfo(channel) }
}
