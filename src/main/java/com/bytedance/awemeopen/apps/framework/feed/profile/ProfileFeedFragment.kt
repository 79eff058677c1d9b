/*
 * Hosts the vertical profile video pager on top of BaseFeedRecommendFragment, backed by
 * OtherProfileFeedModel. initViewModel restores the model from ProfileFeedState, and
 * getInitialPosition then opens the pager at the restored index. The seek bar and pre-render
 * helpers act as pager listeners and player status listeners: they are wired in bindEvents and
 * onViewCreated and released in unbindEvents and onDestroyView. The optional FeedPlayerView exists
 * only when AosExtConfig supplies default panel depends. Each bound item is reported to
 * FeedPlaybackDispatcher under this fragment's pageTag and announced on EventBus2.
 */
package com.bytedance.awemeopen.apps.framework.feed.profile

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.event.AosProfileFeedSelectedIndexEvent
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper.FeedViewHolderFactory
import com.bytedance.awemeopen.apps.framework.feed.ui.FeedPageConfig2
import com.bytedance.awemeopen.apps.framework.feed.ui.ViewLayoutHelper
import com.bytedance.awemeopen.apps.framework.feed.ui.overlay.FeedPlayerView
import com.bytedance.awemeopen.apps.framework.feed.ui.seekbar.FeedSeekBar
import com.bytedance.awemeopen.apps.framework.framework.eventbus.EventBus2
import com.bytedance.awemeopen.apps.framework.framework.viewpager.AosPagerListFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.BaseFeedRecommendFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.apps.framework.framework.viewpager.PagerItemViewHolder
import com.bytedance.awemeopen.apps.framework.player.FeedPlaybackDispatcher
import com.bytedance.awemeopen.apps.framework.player.PreRenderHelper

/**
 * 用于处理个人主页视频流相关逻辑
 */
class ProfileFeedFragment : BaseFeedRecommendFragment<OtherProfileFeedModel>() {
    companion object {
        const val TAG = "tag_AosUserProfileFeedFragment"
    }

    /**
     * The time plus hashCode keeps the tag distinct for each fragment instance, so
     * FeedPlaybackDispatcher can unregister just this page.
     */
    private val pageTag = "AosUserProfileFeedFragment_${System.currentTimeMillis()}_${hashCode()}"

    /**
     * Lazy because requireContext and the model are only usable once the fragment is attached; it
     * is first touched in bindEvents or createViewHolder.
     */
    private val feedSeekBarHelper by lazy {
        FeedSeekBar(requireContext(), this.profileModel.playerManager)
    }

    /**
     * Pre-renders on the manager's sharedPlayer2; it follows onResume and onPause, and its
     * pre-renders are cleared in onDestroyView.
     */
    private val videoPreRenderHelper by lazy {
        PreRenderHelper(this.profileModel.playerManager.sharedPlayer2)
    }

    /**
     * Stays null when no default panel depends are configured, which is why every later use is
     * null-safe.
     */
    private var feedPlayerHelper: FeedPlayerView? = null

    /**
     * Restoring straight after the base creates the model puts items and selectedIndex2 in place
     * before the first refresh and before getInitialPosition.
     */
    override fun initViewModel() {
        super.initViewModel()

        profileModel.restoreFromState()
    }

    override fun getViewModelClass(): Class<OtherProfileFeedModel> {
        return OtherProfileFeedModel::class.java
    }

    override fun getInitialPosition(): Int {
        return profileModel.selectedIndex2
    }

    override fun bindEvents() {
        super.bindEvents()

        feedSeekBarHelper.bind()
        viewPager.addListener(feedSeekBarHelper)
        viewPager.addListener(videoPreRenderHelper)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Posted so that the seek bar attaches after the root view has been laid out; the bottom
        // margin depends on the page config's full-screen flag.
        fragmentRootView.post {
            feedSeekBarHelper.attachTo(
                view as ViewGroup,
                ViewLayoutHelper.getBottomMargin(
                    requireActivity(),
                    profileModel.feedPageConfig.fullScreen,
                    profileModel.feedPageConfig.bottomMarginPxIfNotFullScreen
                )
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lambda is evaluated when called, so the player view always sees the aweme shown now
        // rather than one captured here.
        AosExtConfig.getDefaultPanelDepends()?.also { depends ->
            feedPlayerHelper = FeedPlayerView(
                depends,
                this,
                view as FrameLayout,
                { profileAweme }
            )
            feedPlayerHelper!!.create()

            profileModel.playerManager.addStatusListener(feedPlayerHelper!!)
        }

        // Registering the player under pageTag ties its status to this page; unregisterPage in
        // onDestroyView undoes it.
        profileModel.playerManager.addStatusListener(FeedPlaybackDispatcher)
        profileModel.playerManager.addStatusListener(videoPreRenderHelper)
        FeedPlaybackDispatcher.registerPlayer(pageTag, profileModel.playerManager)

    }

    override fun unbindEvents() {
        super.unbindEvents()

        viewPager.removeListener(feedSeekBarHelper)
        viewPager.removeListener(videoPreRenderHelper)
    }

    override fun onResume() {
        super.onResume()

        feedPlayerHelper?.show()
        videoPreRenderHelper.onPageShown()
    }

    override fun onPause() {
        super.onPause()

        feedPlayerHelper?.hide()
        videoPreRenderHelper.onPageHidden()
    }

    /**
     * For the bound position i, the event carries secUid, the tab and i, and the seek bar, player
     * view and dispatcher are switched to this item's aweme.
     */
    override fun bindItem(i: Int, model: AwemeState) {

        EventBus2.post(
            AosProfileFeedSelectedIndexEvent(
                profileModel.canLoadForward(),
                profileModel.getTab(),
                i
            )
        )
        feedSeekBarHelper.setFeedItem(model.aweme)
        feedPlayerHelper?.bind(model.aweme.awemeId)
        FeedPlaybackDispatcher.registerAweme(pageTag, model.aweme)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // These removals mirror the status listeners added in onViewCreated, so the player manager
        // stops notifying helpers of this destroyed view.
        feedPlayerHelper?.apply {
            profileModel.playerManager.removeStatusListener(this)
            unbind()
        }
        profileModel.playerManager.removeStatusListener(FeedPlaybackDispatcher)
        FeedPlaybackDispatcher.unregisterPage(pageTag)
        feedSeekBarHelper.unbind()
        videoPreRenderHelper.apply {
            profileModel.playerManager.removeStatusListener(this)
            clearPreRenders()
        }
    }

    /**
     * The cast holds because getViewModelClass returns OtherProfileFeedModel.
     */
    private val profileModel
        get() = vm as OtherProfileFeedModel

    private val profileAweme
        get() = getCurrentAweme()

    override fun getFeedItemType(viewType: Int, data: AwemeState): Int = FeedViewHolderFactory.getItemType(data.aweme)

    override fun verifyDefaultConstructor(): AosPagerListFragment.PullDownType {
        return AosPagerListFragment.PullDownType.NONE
    }

    /**
     * Built when the first view holder is created. Long-press 2x and double-click 2x are never
     * both on: long-press is enabled only when double-click 2x is off. The speed bounds are passed
     * as null when there is no feed config.
     */
    private val feedPageConfig by lazy {
        FeedPageConfig2().apply {
            val feedConfig = AosExtConfig.getFeedConfig()
            setMinSpeed(feedConfig?.getMinValue())
            setMaxSpeed(feedConfig?.getMaxValue())
            setLongPress2X(!AosExtConfig.isDoubleClick2XEnabled())
            setDoubleClick2X(AosExtConfig.isDoubleClick2XEnabled())
        }
    }

    /**
     * Every holder receives this fragment's seek bar, pre-render helper and page config, so those
     * instances are shared across all pages.
     */
    override fun createViewHolder(parent: ViewGroup, viewType: Int): PagerItemViewHolder<AwemeState> {

        return FeedViewHolderFactory.createViewHolder(
            parent,
            viewType,
            vm as FeedListViewModel,
            activity,
            this,
            feedSeekBarHelper,
            videoPreRenderHelper,
            feedPageConfig
        )
    }
}
