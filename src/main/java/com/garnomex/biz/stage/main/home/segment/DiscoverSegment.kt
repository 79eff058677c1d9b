package com.garnomex.biz.stage.main.home.segment

import android.content.Context
import com.calvito.bcywebview.base.applog.logobject.tab.SegmentObject
import com.garnomex.biz.stage.main.home.segment.tab.ChannelTabItem
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC

/**
 * The home tab's discover segment: the recommended feed, as the feed service makes it.
 */
class DiscoverSegment(context: Context, trackHandler: ITrackHandler) : ChannelTabItem(context) {

    // The segment is the page's track handler, and hands on to the home tab's.
    private val fragmentInternal: BaseFragment by lazy { CMC.getService(IFeedService::class.java).createDiscoverTab(this) as BaseFragment }

    init {
        setNextHandler(trackHandler)
    }

    override fun getTitle(): String = context.getString(com.garnomex.biz.stage.R.string.tab_name_discover)

    override fun getSegmentId(): Long = 0L

    override fun getFragment(): BaseFragment = fragmentInternal

    override fun getSegmentObject(): SegmentObject = SegmentObject("discover")
}
