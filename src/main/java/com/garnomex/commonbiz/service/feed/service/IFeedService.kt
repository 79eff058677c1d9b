/*
 * The feed service: fragment factories for the base-mode, discover, follow, group, channel and
 * video tabs, loading a base-mode tab into an existing fragment, feed-show monitoring, the instant
 * log, the follow notice count, and builders for junior banner and repost views.
 */
package com.garnomex.commonbiz.service.feed.service

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.model.feed.FeedInstantLog
import com.garnomex.commonbiz.model.feed.JuniorBanner
import com.garnomex.commonbiz.model.publish.RepostItem
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.service.ICMCService
import com.bytedance.article.common.impression.ImpressionManager

interface IFeedService : ICMCService {

    fun feedFollowEnable(): Boolean

    fun createBaseModeTab(trackHandler: ITrackHandler): Fragment

    fun createDiscoverTab(trackHandler: ITrackHandler): Fragment

    fun createFollowTab(trackHandler: ITrackHandler): Fragment

    fun createGroupTab(trackHandler: ITrackHandler): Fragment

    fun loadBaseModeTab(trackHandler: ITrackHandler, fragment: Fragment)

    fun monitorFeedShow(page: String, code: Int, message: String? = null)

    fun getInstantLog(): FeedInstantLog?

    fun setFollowNoticeCount(followFragment: Fragment, noticeCount: Int)

    /**
     * referItemId may be null, and asScene is a plain flag passed along with the channel.
     */
    fun createChannelTab(
        trackHandler: ITrackHandler,
        channel: Channel,
        referItemId: String?,
        asScene: Boolean
    ): Fragment

    fun createVideoTab(trackHandler: ITrackHandler, channel: Channel): Fragment

    /**
     * The banner view is built against the given parent and tracked through the handler and an
     * ImpressionManager of any type argument.
     */
    fun getJuniorBannerView(
        context: Context,
        juniorBanner: JuniorBanner,
        parent: ViewGroup,
        trackHandler: ITrackHandler,
        impressionManager: ImpressionManager<*>
    ): View

    /**
     * Both repostItem and the returned View are nullable.
     */
    fun getRepostOriginView(context: Context, trackHandler: ITrackHandler, repostItem: RepostItem?): View?
}
