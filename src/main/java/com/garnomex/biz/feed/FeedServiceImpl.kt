/*
 * Builds and configures the app's feed tab fragments (discover, follow, base mode, video, channel
 * and group) and a few feed views and reports for callers of IFeedService. Every method except
 * setFollowNoticeCount first passes its arguments to PatchProxy.proxy and, when the result reports
 * isSupported, returns that result instead of running its own body. Experiment-driven settings
 * (preload config, staggered layout, video autoplay) are each computed once per instance in a lazy
 * and then read through a private getter, so all tabs built by one instance see the same values.
 * Each tab is a FeedFragment wired with a list of card delegates and a FeedChannelPresenter
 * wrapping a FeedListPresenter over a HyperFeedChannel.
 */
package com.garnomex.biz.feed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garnomex.biz.feed.main.base.FeedFragment
import com.garnomex.biz.feed.main.base.FeedListPresenter
import com.garnomex.biz.feed.main.cache.FeedCache
import com.garnomex.biz.feed.main.card.AltNavigationCardDelegate
import com.garnomex.biz.feed.main.card.FeedNoticeDelegate
import com.garnomex.biz.feed.main.card.HotspotBannerDelegate
import com.garnomex.biz.feed.main.card.NavigationCardDelegate
import com.garnomex.biz.feed.main.card.NavigationCardDelegate2
import com.garnomex.biz.feed.main.card.SecondaryNavigationCardDelegate
import com.garnomex.biz.feed.main.card.banner.FeedBannerDelegate
import com.garnomex.biz.feed.main.card.delegate.BannerDelegate
import com.garnomex.biz.feed.main.card.delegate.BannerGridDelegate
import com.garnomex.biz.feed.main.card.delegate.CircleListCardDelegate
import com.garnomex.biz.feed.main.card.delegate.ItemRankDelegate
import com.garnomex.biz.feed.main.card.delegate.ItemRankGridDelegate
import com.garnomex.biz.feed.main.card.delegate.RankCardDelegate
import com.garnomex.biz.feed.main.card.delegate.UserCardDelegate
import com.garnomex.biz.feed.main.card.delegate.VideoItemRankDelegate
import com.garnomex.biz.feed.main.channel.FeedChannelPresenter
import com.garnomex.biz.feed.main.channel.HyperFeedChannel
import com.garnomex.biz.feed.main.follow.FollowFeedFragment
import com.garnomex.biz.feed.main.follow.FollowFragment
import com.garnomex.biz.feed.main.repost.RepostPreviewView
import com.garnomex.biz.feed.monitor.FeedMonitor
import com.garnomex.biz.feed.report.FeedGlobalActionStore
import com.garnomex.biz.feed.report.HotBannerExposureStore
import com.garnomex.commonbiz.abtest.config.FeedPreloadConfig
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.ad.delegate.AdDelegateRegistry
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory
import com.garnomex.commonbiz.feedcore.delegates.LogDelegateFactory
import com.garnomex.commonbiz.feedcore.stack.FeedStackDelegate
import com.garnomex.commonbiz.feedcore.stack.detail.FeedDetailStack
import com.garnomex.commonbiz.feedcore.stack.feed.FeedPromoteStack
import com.garnomex.commonbiz.feedcore.stack.media.video.FeedVideoStack
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.feed.FeedInstantLog
import com.garnomex.commonbiz.model.feed.JuniorBanner
import com.garnomex.commonbiz.model.publish.RepostItem
import com.garnomex.commonbiz.service.discuss.IDiscussService
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.entity.LogChannel
import com.garnomex.lib.base.track.entity.LogParams
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.OnePiece
import com.garnomex.lib.list.Delegate
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.dataplatform.experiment.ExperimentFlags
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Service object whose create methods return a new, fully configured fragment on each call, while
 * the experiment values they read are shared across calls on the same instance.
 */
class FeedServiceImpl : IFeedService {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Resolved once, on first read. When the user has turned personalized recommendation off, a
     * default-constructed FeedPreloadConfig is used; otherwise the preload settings come from the
     * experiment flags.
     */
    private val preloadConfLazy = lazy {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4914)
        if (result.isSupported) {
            return@lazy result.result as FeedPreloadConfig
        }
        return@lazy if (CMC.getService(IUserService::class.java).isPersonalizedRecommendOff())
            FeedPreloadConfig()
        else
            ExperimentFlags.getFeedPreload(true)
    }
    /**
     * True only when the new-user structure value is exactly 1; any other value, including 0,
     * selects the non-staggered single-column setup.
     */
    private val staggeredExperimentLazy = lazy {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4915)
        if (result.isSupported) {
            return@lazy result.result as Boolean
        }
        return@lazy NewUserStructureHolder.getNewUserStructure() == 1
    }
    /**
     * True only when the video autoplay experiment returns exactly 1.
     */
    private val videoAutoPlayExperimentLazy = lazy {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4916)
        if (result.isSupported) {
            return@lazy result.result as Boolean
        }
        return@lazy ExperimentFlags.getVideoAutoPlayExperiment(true) == 1
    }

    /**
     * Reading goes through the proxy check on every access, but the underlying lazy config is
     * built only once, so all tabs share one FeedPreloadConfig object.
     */
    private val preloadConf: FeedPreloadConfig
        get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4931)
            if (result.isSupported) {
                return result.result as FeedPreloadConfig
            }
            return preloadConfLazy.value
        }

    private val staggeredExperiment: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4917)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return staggeredExperimentLazy.value
        }

    private val videoAutoPlayExperiment: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4928)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return videoAutoPlayExperimentLazy.value
        }

    /**
     * A new-follow-channel flag of 1 selects FollowFragment; any other value falls back to
     * FollowFeedFragment. The two classes expose the video setting under different property names,
     * but both receive the same autoplay value, track handler and "follow" FPS label.
     */
    override fun createFollowTab(trackHandler: ITrackHandler): Fragment {
        val result = PatchProxy.proxy(arrayOf<Any>(trackHandler), this, changeQuickRedirect, false, 4924)
        if (result.isSupported) {
            return result.result as Fragment
        }
        return when (ExperimentFlags.getNewFollowChannel(true)) {
            1 -> FollowFragment().apply {
                pendingVideoInit = videoAutoPlayExperiment
                nextHandler = trackHandler
                setEnableMonitorFPS(true, "follow")
            }
            else -> FollowFeedFragment().apply {
                videoPending = videoAutoPlayExperiment
                nextHandler = trackHandler
                setEnableMonitorFPS(true, "follow")
            }
        }

    }

    /**
     * Builds the home discover feed. The delegate list differs completely between the staggered
     * (two-column) and timeline setups, and the staggered flag also drives the layout, the
     * logExtra tag, the FPS label and the skeleton layout.
     */
    override fun createDiscoverTab(trackHandler: ITrackHandler): Fragment {
        val result = PatchProxy.proxy(arrayOf<Any>(trackHandler), this, changeQuickRedirect, false, 4920)
        if (result.isSupported) {
            return result.result as Fragment
        }
        val scene = "home"
        return FeedFragment().apply {
            val delegates = mutableListOf<Delegate<*, *>>()
            // Staggered mode uses grid and navigation cards plus log delegates tagged with
            // position, the "home" page and the "recommend" segment.
            if (staggeredExperiment) {
                delegates.add(BannerGridDelegate())
                delegates.add(SecondaryNavigationCardDelegate())
                delegates.add(NavigationCardDelegate2())
                delegates.addAll(LogDelegateFactory.delegates(LogParams().put("position", "channel_feed_card").put("current_page", scene).put("segment", "recommend")))
            } else {
                // Timeline mode registers user, banner, circle, navigation, hotspot and notice
                // cards, then every ad delegate from the registry, then the standard feed
                // delegates.
                delegates.add(UserCardDelegate())
                delegates.add(BannerDelegate())
                delegates.add(CircleListCardDelegate())
                delegates.add(AltNavigationCardDelegate())
                delegates.add(HotspotBannerDelegate())
                delegates.add(FeedNoticeDelegate())
                delegates.addAll(AdDelegateRegistry.delegates)
                val showFollowTab = ExperimentFlags.getFeedDiscoverShowCollection(true) == 1
                if (!showFollowTab) {
                    delegates.addAll(FeedDelegateFactory.delegates())
                } else {
                    delegates.addAll(FeedDelegateFactory.delegates())
                }
            }
            setDelegates(delegates)
            staggeredLayout = staggeredExperiment
            videoMode = videoAutoPlayExperiment
            pageInfo = PageInfo.create(scene).addParams("is_new", 0)
            sceneName = scene
            isStayLinkEnabled = true
            isAutoRefreshEnabled = true
            // Local cache use follows its own experiment flag here and is on only when that flag
            // is exactly 1, unlike the base mode tab, which always enables it.
            isUseLocalCache = ExperimentFlags.getFeedRefreshClearOld(true) == 1
            // The channel starts at offset 0 and is tagged "double_fall" or "timeline" to match
            // the layout chosen above; the count and time keys name where the presenter keeps its
            // per-day refresh bookkeeping.
            presenter = FeedChannelPresenter(this, FeedListPresenter(HyperFeedChannel().apply {
                offset = 0
                tabType = App.context().getString(R.string.channel_name_discover)
                sessionId = scene;
                logExtra = if (staggeredExperiment) "double_fall" else "timeline"
            }, preloadConf).apply {
                setCountKey("home_refresh_num_one_day")
                setTimeKey("last_refresh_timeline_time")
            }).apply {
                monitorName = scene
            }
            preloadConfig = preloadConf
            nextHandler = trackHandler
            channelName = scene
            // Refreshing on an event is enabled only when the return-scroll flag equals 1.
            isRefreshOnEvent = ExperimentFlags.getFeedReturnScrollEnable(true) == 1
            setFirstFeedMonitoring(true)
            setEnableMonitorFPS(true, if (staggeredExperiment) "home_new" else scene)
            HotBannerExposureStore.hotspotBusReceiver
            // The cache read's result is discarded and any exception it throws is caught by
            // runCatching, so a failed read never stops tab creation.
            runCatching { FeedCache.accessor.read() }
            if (staggeredExperiment) {
                shimmerLayoutId = R.layout.biz_feed_2_row_shimmer_skeleton_layout
            }
        }
    }

    /**
     * Builds a plain home feed with only the default delegates and default stack, no video mode
     * and its own fresh FeedPreloadConfig rather than the shared experiment config.
     */
    override fun createBaseModeTab(trackHandler: ITrackHandler): Fragment {
        val result = PatchProxy.proxy(arrayOf<Any>(trackHandler), this, changeQuickRedirect, false, 4926)
        if (result.isSupported) {
            return result.result as Fragment
        }
        val scene = "home"
        return FeedFragment().apply {
            val baseConf = FeedPreloadConfig()
            val delegates = mutableListOf<Delegate<*, *>>()
            delegates.addAll(FeedDelegateFactory.defaultDelegates())
            delegates.addAll(FeedDelegateFactory.defaultStack())
            setDelegates(delegates)
            videoMode = false
            pageInfo = PageInfo.create(scene).addParams("is_new", 0)
            sceneName = scene
            presenter = FeedChannelPresenter(this, FeedListPresenter(HyperFeedChannel().apply {
                offset = 6618800650505421060L
                sessionId = scene;
            }, baseConf).apply {
                setCountKey("home_refresh_num_one_day")
                setTimeKey("last_refresh_timeline_time")
            }).apply {
                monitorName = scene
            }
            // Local cache is always used here, regardless of any experiment flag.
            isUseLocalCache = true
            preloadConfig = baseConf
            // Preloading is switched off on this tab's own config after it is assigned, so this
            // tab never preloads.
            preloadConfig.preloadSwitch = false
            nextHandler = trackHandler
            channelName = scene
            setEnableMonitorFPS(true, scene)
            runCatching { FeedCache.accessor.read() }
        }
    }

    /**
     * Applies the same configuration as createBaseModeTab to a fragment that already exists. If
     * the fragment is not a FeedFragment, the safe cast yields null and nothing is changed.
     */
    override fun loadBaseModeTab(trackHandler: ITrackHandler, fragment: Fragment) {
        if (PatchProxy.proxy(arrayOf<Any>(trackHandler, fragment), this, changeQuickRedirect, false,
                        4918).isSupported) {
            return
        }
        val scene = "home"
        (fragment as? FeedFragment)?.apply {
            // A new config is created on each call, so turning its preload switch off below does
            // not touch the shared preloadConf used by the other tabs.
            val baseConf = FeedPreloadConfig()
            val delegates = mutableListOf<Delegate<*, *>>()
            delegates.addAll(FeedDelegateFactory.defaultDelegates())
            delegates.addAll(FeedDelegateFactory.defaultStack())
            setDelegates(delegates)
            videoMode = false
            pageInfo = PageInfo.create(scene).addParams("is_new", 0)
            sceneName = scene
            presenter = FeedChannelPresenter(this, FeedListPresenter(HyperFeedChannel().apply {
                offset = 6618800650505421060L
                sessionId = scene;
            }, baseConf).apply {
                setCountKey("home_refresh_num_one_day")
                setTimeKey("last_refresh_timeline_time")
            }).apply {
                monitorName = scene
            }
            isUseLocalCache = true
            preloadConfig = baseConf
            preloadConfig.preloadSwitch = false
            nextHandler = trackHandler
            channelName = scene
            setEnableMonitorFPS(true, scene)
            runCatching { FeedCache.accessor.read() }
        }
    }

    /**
     * Builds a video channel tab. The channel's own style overrides the experiment: a style of
     * "double_fall" gives a staggered layout, any other style gives timeline, and a missing attr
     * or style falls back to staggeredExperiment.
     */
    override fun createVideoTab(trackHandler: ITrackHandler, channel: Channel): Fragment {
        val result = PatchProxy.proxy(arrayOf<Any>(trackHandler, channel), this, changeQuickRedirect, false,
                4921)
        if (result.isSupported) {
            return result.result as Fragment
        }
        val staggeredLayout = channel.attr?.style?.let { it == "double_fall" } ?: staggeredExperiment
        return FeedFragment().apply {
            // The skeleton layout follows staggeredExperiment, while the delegates and layout
            // below follow the per-channel staggeredLayout value.
            shimmerLayoutId = if (staggeredExperiment) R.layout.biz_feed_2_row_shimmer_skeleton_video_layout else R.layout.biz_feed_channel_skeleton_video
            isShowSearchBar = channel.isShowSearchBar
            searchHint = channel.searchBarHint
            stayKey = channel.stayEventKey
            tabName = channel.tabName
            val delegates = mutableListOf<Delegate<*, *>>()
            // The staggered set uses a video rank delegate built with true and log delegates
            // tagged with the "video" segment; the timeline set instead stacks promote, video and
            // detail stacks in one FeedStackDelegate, followed by the ad delegates.
            if (staggeredLayout) {
                delegates.add(BannerGridDelegate())
                delegates.add(VideoItemRankDelegate(true))
                delegates.add(SecondaryNavigationCardDelegate())
                delegates.add(NavigationCardDelegate2())
                delegates.addAll(LogDelegateFactory.delegates(LogParams().put("position", "channel_feed_card").put("current_page", "home").put("segment", "video")))
            } else {
                delegates.add(BannerDelegate())
                delegates.add(ItemRankDelegate())
                delegates.add(AltNavigationCardDelegate())
                delegates.add(HotspotBannerDelegate())
                delegates.add(FeedStackDelegate(FeedPromoteStack(true), FeedVideoStack(), FeedDetailStack()))
                delegates.addAll(AdDelegateRegistry.delegates)
            }
            setDelegates(delegates)
            setStaggeredLayout(staggeredLayout)
            videoMode = true
            // is_new is 1 when the channel is flagged new and 0 otherwise.
            pageInfo = PageInfo.create("video").addParams("is_new", if (channel.flagNew()) 1 else 0)
            sceneName = "video"
            isStayLinkEnabled = true
            // Paging starts from the channel's id. The request count key is separate from the home
            // tab's, but the last-refresh time key is the same string the home tabs use.
            presenter = FeedChannelPresenter(this, FeedListPresenter(HyperFeedChannel().apply {
                offset = channel.id
                tabType = channel.name
                sessionId = "video"
                logExtra = if (staggeredLayout) "double_fall" else "timeline"
            }, preloadConf).apply {
                setCountKey("video_refresh_num_one_day")
                setTimeKey("last_refresh_timeline_time")
            }).apply {
                monitorName = "video"
            }
            preloadConfig = preloadConf
            nextHandler = trackHandler
            channelName = "video"
            setEnableMonitorFPS(true, "video")
        }
    }

    /**
     * Builds a generic channel tab. asScene is passed to the proxy as a byte of 1 or 0, and it
     * decides whether the fragment gets a scene name at all.
     */
    override fun createChannelTab(trackHandler: ITrackHandler, channel: Channel, referItemId: String?,
                                  asScene: Boolean): Fragment {
        val result = PatchProxy.proxy(arrayOf<Any?>(trackHandler, channel, referItemId,
                (if (asScene) 1 else 0).toByte()), this, changeQuickRedirect, false, 4922)
        if (result.isSupported) {
            return result.result as Fragment
        }
        // Same rule as the video tab: for example, a style of "double_fall" gives true, a style of
        // "timeline" gives false, and a null attr uses the experiment value.
        val staggeredLayout = channel.attr?.style?.let { it == "double_fall" } ?: staggeredExperiment
        return FeedFragment().apply {
            shimmerLayoutId = chooseShimmerLayout(channel)
            isShowSearchBar = channel.isShowSearchBar
            searchHint = channel.searchBarHint
            stayKey = channel.stayEventKey
            tabName = channel.tabName
            val delegates = mutableListOf<Delegate<*, *>>()
            // The delegate set follows the experiment flag, and only inside the experiment branch
            // does the per-channel layout choose between log delegates and feed delegates. A
            // channel named like the feed_game string gets NavigationCardDelegate instead of the
            // secondary one.
            if (staggeredExperiment) {
                delegates.add(BannerGridDelegate())
                delegates.add(VideoItemRankDelegate())
                delegates.add(if (channel.name == App.context().getString(R.string.feed_game)) NavigationCardDelegate() else SecondaryNavigationCardDelegate())
                delegates.add(NavigationCardDelegate2())
                if (staggeredLayout) {
                    delegates.addAll(LogDelegateFactory.delegates(LogParams().put("position", "channel_feed_card").put("current_page", "home").put("segment", channel.name)))
                } else {
                    delegates.addAll(FeedDelegateFactory.delegates())
                }
            } else {
                delegates.add(BannerDelegate())
                delegates.add(ItemRankGridDelegate())
                delegates.add(RankCardDelegate())
                delegates.add(AltNavigationCardDelegate())
                delegates.add(HotspotBannerDelegate())
                delegates.addAll(AdDelegateRegistry.delegates)
                delegates.addAll(FeedDelegateFactory.delegates())
            }
            setDelegates(delegates)
            setStaggeredLayout(staggeredLayout)
            videoMode = videoAutoPlayExperiment
            // Type 7 is logged under the "essence" page. Every other type is logged under
            // "channel", with a LogChannel carrying the channel id and name.
            when (channel.type) {
                7 -> {
                    pageInfo = PageInfo.create("essence").addParams("is_new", if (channel.flagNew()) 1 else 0)
                    sceneName = if (asScene) "essence" else ""
                }
                else -> {
                    pageInfo = PageInfo.create("channel").addParams("is_new", if (channel.flagNew()) 1 else 0).addLogObj(LogChannel().apply {
                        setChannelID("${channel.id}")
                        setChannelName(channel.name)
                    })
                    // With asScene the fragment gets the "channel" scene and the channel name as
                    // subScene; without it the scene name is left empty.
                    if (asScene) {
                        sceneName = "channel"
                        subScene = channel.name
                    } else {
                        sceneName = ""
                    }
                }
            }
            isStayLinkEnabled = true
            // referItemId becomes the starting cursor, and it may be null.
            presenter = FeedChannelPresenter(this, FeedListPresenter(HyperFeedChannel().apply {
                offset = channel.id
                cursor = referItemId
                tabType = channel.name
                sessionId = channel.name
                logExtra = if (staggeredLayout) "double_fall" else "timeline"
            }, preloadConf).apply {
                // The keys are per channel: a channel with id 42 uses "feed_day_request_count_42"
                // and "feed_last_request_time_42", so request counts are tracked separately for
                // each channel.
                setCountKey("feed_day_request_count_${channel.id}")
                setTimeKey("feed_last_request_time_${channel.id}")
            }).apply {
                monitorName = channel.name
            }
            preloadConfig = preloadConf
            nextHandler = trackHandler
            // The channel name is appended with no separator, so a channel named "Art" gets the
            // channelName "channelArt".
            channelName = "channel${channel.name}"
            setEnableMonitorFPS(true, "channel")
        }
    }

    /**
     * Picks the loading skeleton from the channel name, compared against localized resource
     * strings and a few literal names. For example, a channel named like the cos string gets the
     * draw skeleton when staggeredExperiment is on and biz_feed_channel_skeleton when it is off.
     */
    private fun chooseShimmerLayout(channel: Channel): Int {
        val result = PatchProxy.proxy(arrayOf<Any>(channel), this, changeQuickRedirect, false, 4930)
        if (result.isSupported) {
            return result.result as Int
        }
        val name = channel.name
        return if (staggeredExperiment) {
            when {
                name == App.context().getString(R.string.biz_feed_game) -> R.layout.biz_feed_2_row_shimmer_skeleton_game_layout
                name == App.context().getString(R.string.biz_feed_chosen_recommend) -> R.layout.biz_feed_2_row_shimmer_skeleton_select_layout
                name == App.context().getString(R.string.draw) || name == App.context().getString(R.string.cos) -> R.layout.biz_feed_2_row_shimmer_skeleton_draw_layout
                name == App.context().getString(R.string.writing) -> R.layout.biz_feed_2_row_shimmer_skeleton_write_layout
                // Five literal channel names share the star skeleton with the biz_feed_star
                // resource name; these comparisons are exact string matches.
                name == App.context().getString(R.string.biz_feed_star) || name == "时尚" || name == "情感" || name == "模玩" || name == "生活" || name == "手工" -> R.layout.biz_feed_2_row_shimmer_skeleton_star_layout
                else -> R.layout.biz_feed_2_row_shimmer_skeleton_layout
            }
        } else {
            // Outside the experiment only the cos, draw and writing names get the channel
            // skeleton; every other name gets the common progress shimmer.
            if (name == App.context().getString(R.string.cos) || name == App.context().getString(R.string.draw) || name == App.context().getString(R.string.writing))
                R.layout.biz_feed_channel_skeleton
            else
                R.layout.commonbiz_feedcore_progress_shimmer_skeleton_layout
        }
    }

    /**
     * The group tab comes from the discuss service found through CMC, so this class adds no
     * configuration of its own.
     */
    override fun createGroupTab(trackHandler: ITrackHandler): Fragment {
        val result = PatchProxy.proxy(arrayOf<Any>(trackHandler), this, changeQuickRedirect, false, 4927)
        if (result.isSupported) {
            return result.result as Fragment
        }
        return CMC.getService(IDiscussService::class.java).getChannelGroupFragment()
    }

    override fun getInstantLog(): FeedInstantLog {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4932)
        if (result.isSupported) {
            return result.result as FeedInstantLog
        }

        // Returns the instant log object held by the global action store.
        return FeedGlobalActionStore.getInstantLog()
    }

    override fun getRepostOriginView(context: Context, trackHandler: ITrackHandler,
                                     repostItem: RepostItem?): View {
        val result = PatchProxy.proxy(arrayOf<Any?>(context, trackHandler, repostItem), this, changeQuickRedirect,
                false, 4929)
        if (result.isSupported) {
            return result.result as View
        }
        // Builds a repost preview for the item and returns only its container view.
        return RepostPreviewView(context, trackHandler, repostItem!!).container
    }

    override fun getJuniorBannerView(context: Context, juniorBanner: JuniorBanner, parent: ViewGroup,
                                     trackHandler: ITrackHandler, impressionManager: ImpressionManager<*>): View {

        val result = PatchProxy.proxy(arrayOf<Any?>(context, juniorBanner, parent, trackHandler, impressionManager), this,
                changeQuickRedirect, false, 4925)
        if (result.isSupported) {
            return result.result as View
        }
        // Renders the banner by building a one-off list holder with a single FeedBannerDelegate
        // for "essence". The banner is wrapped in a Feed whose tl_type is set to "junior_banner",
        // and that Feed's item view is created under parent.
        return OnePiece(ListContext(context, trackHandler, impressionManager), listOf(FeedBannerDelegate("essence"))).getItemView(Feed().apply {
            tl_type = "junior_banner"
            this.juniorBanner = juniorBanner
        }, parent)
    }

    override fun monitorFeedShow(page: String, code: Int, message: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(page, code, message), this, changeQuickRedirect, false, 4919).isSupported) {
            return
        }
        // Only code 1 counts as success; every other code, including 0 or negative values, is
        // reported as a failure together with its message, which may be null.
        if (code == 1) {
            FeedMonitor.reportListSuccess(page)
        } else {
            FeedMonitor.reportListFail(page, code, message)
        }
    }

    override fun feedFollowEnable(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4923)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Follow is enabled only when the flag equals exactly 1.
        return ExperimentFlags.getFeedFollowEnable(true) == 1
    }

    override fun setFollowNoticeCount(followFragment: Fragment, noticeCount: Int) {
        // Only FollowFeedFragment stores the count; a FollowFragment or any other fragment ignores
        // the call.
        if (followFragment is FollowFeedFragment) {
            followFragment.newFeedCount = noticeCount
        }
    }

}
