/*
 * Shows recommended video items in a vertical pager and connects one shared player to several
 * helpers: a seek bar, a pre-render helper, a slide-event reporter, an auto-play helper and an
 * optional overlay view. The helpers are built lazily from the view model's player. They are
 * attached to the pager in bindEvents and detached in unbindEvents, and they are added as player
 * status listeners in onViewCreated and removed in onDestroyView. Each bound item is passed to the
 * seek bar, the overlay, the stay tracker and the playback dispatcher under this instance's player
 * tag. Page stay is tracked from onStart until onDestroyView, where the final report includes the
 * auto-play played count.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper.FeedPageChangeListener
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper.FeedViewHolderFactory
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper.PageStayTracker
import com.bytedance.awemeopen.apps.framework.feed.ui.FeedPageConfig2
import com.bytedance.awemeopen.apps.framework.feed.ui.ViewLayoutHelper
import com.bytedance.awemeopen.apps.framework.feed.ui.overlay.FeedPlayerView
import com.bytedance.awemeopen.apps.framework.feed.ui.seekbar.FeedSeekBar
import com.bytedance.awemeopen.apps.framework.framework.viewpager.AosPagerListFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.BaseFeedRecommendFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.PagerItemViewHolder
import com.bytedance.awemeopen.apps.framework.player.AutoPlayHelper
import com.bytedance.awemeopen.apps.framework.player.FeedPlaybackDispatcher
import com.bytedance.awemeopen.apps.framework.player.PreRenderHelper
import com.bytedance.awemeopen.infra.base.live.LivePreviewFacade

class RecommendFeedFragment : BaseFeedRecommendFragment<RecommendFeedDataSource>() {

    override fun getViewModelClass(): Class<RecommendFeedDataSource> {
        return RecommendFeedDataSource::class.java
    }

    /**
     * The item is cast to AwemeState without a check, so a null or non-AwemeState item throws
     * here.
     */
    override fun getItemType(position: Int, item: Any?): Int {
        return resolveItemType(position, item as AwemeState)
    }

    /**
     * Built on first access. requireContext() throws if that first access happens while the
     * fragment is detached.
     */
    private val feedSeekBarHelper by lazy {
        FeedSeekBar(requireContext(), getVm2().getPlayer())
    }

    /**
     * One instance serves three roles: pager listener, player status listener and a dependency
     * passed to every view holder. Its state is shared across pages.
     */
    private val videoPreRenderHelper by lazy {
       PreRenderHelper(getVm2().getPlayer().getPlayerEngine())
    }

    // 上下滑动事件上报辅助器
    private val videoSlideEventReportHelper by lazy {
        FeedPageChangeListener(getVm2())
    }

    // 自动播放辅助器
    private val autoPlayHelper by lazy {
        AutoPlayHelper(vp(), getVm2(), AosExtConfig.getAutoPlayConfig())
    }

    /**
     * Starts counting stay time in onStart and reports it in onDestroyView.
     */
    private var reportHelper: PageStayTracker = PageStayTracker()

    /**
     * Left alignment and card margin come from the same flag with opposite values, so only one is
     * on; with margins enabled, left align is false and card margin is true. A null margin config
     * passes null to both margin setters.
     */
    private val feedPageConfig by lazy {
        FeedPageConfig2().apply {
            val margins = AosExtConfig.getMarginConfig()
            setMinMargin(margins?.getMinValue())
            setMaxMargin(margins?.getMaxValue())
            setFeedCardLeftAlign(!AosExtConfig.isFeedCardMarginEnabled())
            setFeedCardMargin(AosExtConfig.isFeedCardMarginEnabled())
        }
    }

    private var feedViewHelper: FeedPlayerView? = null

    // 每个实例唯一的播放器标识
    private val playerTag: String = "AosRecommendFeedFragment_${System.currentTimeMillis()}_${this.hashCode()}"

    /**
     * Each listener added here must also be removed in unbindEvents, or the pager keeps a
     * reference to the helper.
     */
    override fun bindEvents() {
        super.bindEvents()
        feedSeekBarHelper.bind()
        val pager = vp()
        pager.addOnPageChangeListener(feedSeekBarHelper)
        pager.addOnPageChangeListener(videoPreRenderHelper)
        pager.addOnPageChangeListener(videoSlideEventReportHelper)
    }

    override fun unbindEvents() {
        super.unbindEvents()
        val pager = vp()
        pager.removeOnPageChangeListener(feedSeekBarHelper)
        pager.removeOnPageChangeListener(videoPreRenderHelper)
        pager.removeOnPageChangeListener(videoSlideEventReportHelper)
    }

    override fun onStart() {
        super.onStart()
        reportHelper.onPageShow()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Posting delays the attach until the root view has been laid out. The view must be a
        // ViewGroup, and the bottom margin depends on whether the feed is full screen.
        fragmentRootView.post {
            feedSeekBarHelper.attachTo(
                view as ViewGroup,
                ViewLayoutHelper.getBottomMargin(
                    requireActivity(),
                    getVm2().getFeedConfig().fullScreen,
                    getVm2().getFeedConfig().bottomMarginPxIfNotFullScreen,
                )
                )
        }

        getVm2().setAutoPlayHelper(autoPlayHelper)

        // A pull-to-refresh gesture suspends auto-play so no item advances during the pull.
        setLoadingListener(object : AosPagerListFragment.LoadingListener {
            override fun onPullStart() {
                autoPlayHelper.suspendAutoPlay()
            }

            override fun onPullRelease() {
                autoPlayHelper.restoreAutoPlay()
            }

            // A cancelled pull restores auto-play, as a normal release does.
            override fun onPullCancel() {
                autoPlayHelper.restoreAutoPlay()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The overlay exists only when an overlay config is present. Otherwise feedViewHelper
        // stays null and every ?. call on it does nothing.
        AosExtConfig.getFeedOverlayConfig()?.let {
            feedViewHelper = FeedPlayerView(it, this, view as FrameLayout) { getCurrentAweme() }
            feedViewHelper!!.init()
            getVm2().getPlayer().addStatusListener(feedViewHelper!!)
        }

        // Register
        getVm2().getPlayer().addStatusListener(FeedPlaybackDispatcher)
        getVm2().getPlayer().addStatusListener(videoPreRenderHelper)

        FeedPlaybackDispatcher.registerPlayer(playerTag, getVm2().getPlayer())
    }

    override fun onResume() {
        super.onResume()
        feedViewHelper?.onResume()
        videoPreRenderHelper.onPageShown()
    }

    override fun onPause() {
        super.onPause()
        feedViewHelper?.onPause()
        videoPreRenderHelper.onPageHidden()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregister
        feedViewHelper?.let {
            getVm2().getPlayer().removeStatusListener(it)
            it.onDestroy()
        }
        getVm2().getPlayer().removeStatusListener(FeedPlaybackDispatcher)
        // Uses the same tag as registerPlayer and registerAweme.
        FeedPlaybackDispatcher.unregisterPage(playerTag) // 卸载播放调度器
        feedSeekBarHelper.unbind()
        val preRender = videoPreRenderHelper
        getVm2().getPlayer().removeStatusListener(preRender)
        preRender.clearPreRenders()

        // Runs after the listeners are removed. context may be null at this point and is passed as
        // it is.
        reportHelper.onPageDisappear(
            context,
            getVm2().getReportInfo(),
            getCurrentAweme(),
            autoPlayHelper.getPlayedCount()
        )
    }

    /**
     * The auto-play helper outlives the view and is released only when the fragment itself is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        autoPlayHelper.release()
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): PagerItemViewHolder<AwemeState> {
        return FeedViewHolderFactory.createViewHolder(
            parent,
            viewType,
            getVm2(),
            activity,
            this,
            feedSeekBarHelper,
            videoPreRenderHelper,
            feedPageConfig
        )
    }

    /**
     * While a live preview runs, no view types are declared; otherwise the only type is 2.
     */
    override fun getItemViewTypes(): MutableList<Int> {
        return if (LivePreviewFacade.isLiveRunning) {
            mutableListOf()
        } else {
            mutableListOf(2)
        }
    }

    /**
     * Every newly bound item updates each per-item helper, so the seek bar and the overlay follow
     * the latest bind.
     */
    override fun bindItem(position: Int, model: AwemeState) {
        feedSeekBarHelper.setFeedItem(model.aweme)
        feedViewHelper?.updateAwemeId(model.aweme.awemeId)
        reportHelper.bindItem(model.aweme)
        FeedPlaybackDispatcher.registerAweme(playerTag, model.aweme)
    }

    /**
     * The position is ignored; the type depends only on the aweme.
     */
    fun resolveItemType(position: Int, data: AwemeState): Int {
        return FeedViewHolderFactory.getItemType(data.aweme)
    }
}
