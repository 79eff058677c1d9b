package com.garnomex.biz.stage.main.home.segment

import android.content.Context
import com.calvito.bcywebview.base.applog.logobject.tab.SegmentObject
import com.garnomex.biz.stage.main.home.segment.tab.ChannelTabItem
import com.garnomex.commonbiz.model.Channel
import com.garnomex.biz.bangumi.api.IBangumiService
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC

/**
 * A channel of type 2 on the home tab: the bangumi page, as the app's home shows that type.
 */
class FeedChannelSegment(context: Context, private val channel: Channel, trackHandler: ITrackHandler) : ChannelTabItem(context) {

    // The segment is the page's track handler, and hands on to the home tab's.
    private val fragmentInternal: BaseFragment by lazy { CMC.getService(IBangumiService::class.java).createBangumiFragment(channel, "stay_segment") as BaseFragment }

    init {
        setNextHandler(trackHandler)
    }

    override fun getTitle(): String = channel.name

    override fun getSegmentId(): Long = channel.id

    override fun getFragment(): BaseFragment = fragmentInternal

    override fun getSegmentObject(): SegmentObject = SegmentObject("channel").also { it.setChannelInfo(channel) }
}
