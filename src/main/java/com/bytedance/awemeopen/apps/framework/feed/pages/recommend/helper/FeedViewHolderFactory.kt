/*
 * Maps a feed item to a view type (1 video, 2 live, 3 photo) and builds the matching pager view
 * holder. The three builders follow the same steps. Each inflates its layout without attaching it
 * to the parent and wraps the view with the configured impression tracker. Each then bundles the
 * view, parent, view model, activity, fragment and a lazily evaluated bottom-margin provider into
 * FeedGroupParameters. getItemType and createViewHolder must agree on the numbering;
 * createViewHolder throws for any value outside 1 to 3.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.holder.LivePreviewViewHolder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.holder.PhotoFeedViewHolder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.holder.VideoFeedViewHolder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.apps.framework.feed.ui.FeedPageConfig2
import com.bytedance.awemeopen.apps.framework.feed.ui.ViewLayoutHelper
import com.bytedance.awemeopen.apps.framework.feed.ui.seekbar.FeedSeekBarHelper
import com.bytedance.awemeopen.apps.framework.feed.ui.seekbar.SeekBarController
import com.bytedance.awemeopen.apps.framework.framework.viewpager.BaseFeedRecommendFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.apps.framework.framework.viewpager.PagerItemViewHolder
import com.bytedance.awemeopen.apps.framework.player.PreRenderHelper
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.infra.base.live.LivePreviewFacade

object FeedViewHolderFactory {
    /**
     * 根据aweme数据类型获取itemView类型
     */
    fun getItemType(aweme: Aweme): Int {
        // Checks run in order, so an item passing isSupportedType is type 1 even if a later check
        // would also match. Items matching no check also fall back to 1.
        return when {
            AwemeFilter.isSupportedType(aweme) -> 1
            AwemeFilter.isType101(aweme) -> 2
            AwemeFilter.isUnsharedType68(aweme) -> 3
            else -> 1
        }
    }

    /**
     * 根据itemView类型创建ViewHolder
     */
    fun createViewHolder(
        parent: ViewGroup,
        viewType: Int,
        vm: FeedListViewModel,
        activity: FragmentActivity?,
        fragment: BaseFeedRecommendFragment<*>,
        feedSeekBarHelper: FeedSeekBarHelper,
        videoPreRenderHelper: PreRenderHelper,
        feedPageConfig: FeedPageConfig2
    ): PagerItemViewHolder<AwemeState> {
        return when (viewType) {
            1 -> {
                createVideoViewHolder(parent, vm, activity, fragment, feedSeekBarHelper, videoPreRenderHelper, feedPageConfig)
            }
            2 -> {
                createLiveViewHolder(parent, vm, activity, fragment)
            }
            3 -> {
                createPhotoViewHolder(parent, vm, activity, fragment, feedPageConfig)
            }
            else -> {
                // Only reachable when viewType did not come from getItemType.
                throw RuntimeException("无法处理的AosFeedItemType类型$viewType")
            }
        }
    }

    /**
     * 创建视频ViewHolder
     */
    private fun createVideoViewHolder(
        parent: ViewGroup,
        vm: FeedListViewModel,
        activity: FragmentActivity?,
        fragment: BaseFeedRecommendFragment<*>,
        feedSeekBarHelper: FeedSeekBarHelper,
        videoPreRenderHelper: PreRenderHelper,
        feedPageConfig: FeedPageConfig2
    ): PagerItemViewHolder<AwemeState> {
        val impressionTracker = AosExtConfig.impressionTracker
        // attachToRoot is false because the pager attaches the item view itself.
        val itemView = LayoutInflater.from(parent.context).inflate(
            VideoFeedViewHolder.layoutId,
            parent,
            false
        )
        val impressedItemView = impressionTracker.wrapImpressionView(itemView)
        val feedGroupParameters = FeedGroupParameters(
            impressedItemView,
            parent,
            vm,
            activity,
            fragment,
            impressionTracker,
            feedPageConfig,
            createBottomMarginProvider(activity, vm)
        )

        // feedSeekBarHelper must also be a SeekBarController, or this cast throws. Each holder
        // gets its own FeedTimeRecorder.
        return VideoFeedViewHolder(
            feedGroupParameters,
            feedSeekBarHelper as SeekBarController,
            FeedTimeRecorder(),
            videoPreRenderHelper
        )
    }

    /**
     * 创建直播ViewHolder
     */
    private fun createLiveViewHolder(
        parent: ViewGroup,
        vm: FeedListViewModel,
        activity: FragmentActivity?,
        fragment: BaseFeedRecommendFragment<*>
    ): PagerItemViewHolder<AwemeState> {
        val impressionTracker = AosExtConfig.impressionTracker
        val itemView = LayoutInflater.from(parent.context).inflate(
            LivePreviewViewHolder.getLayoutId(),
            parent,
            false
        )

        // The live preview view is added to the inflated root before wrapping, so the layout root
        // must be a ViewGroup for this cast to succeed.
        val liveController = LivePreviewFacade.getLiveController(parent.context)
        (itemView as ViewGroup).addView(liveController.getPreviewView())

        val impressedItemView = impressionTracker.wrapImpressionView(itemView)
        // Live holders get a fresh default FeedPageConfig2 rather than the page's config.
        val feedGroupParameters = FeedGroupParameters(
            impressedItemView,
            parent,
            vm,
            activity,
            fragment,
            impressionTracker,
            FeedPageConfig2(),
            createBottomMarginProvider(activity, vm)
        )

        return LivePreviewViewHolder(
            feedGroupParameters,
            liveController
        )
    }

    /**
     * 创建图集ViewHolder
     */
    private fun createPhotoViewHolder(
        parent: ViewGroup,
        vm: FeedListViewModel,
        activity: FragmentActivity?,
        fragment: BaseFeedRecommendFragment<*>,
        feedPageConfig: FeedPageConfig2
    ): PagerItemViewHolder<AwemeState> {
        val impressionTracker = AosExtConfig.impressionTracker
        val itemView = LayoutInflater.from(parent.context).inflate(
            PhotoFeedViewHolder.layoutId,
            parent,
            false
        )

        val impressedItemView = impressionTracker.wrapImpressionView(itemView)
        val feedGroupParameters = FeedGroupParameters(
            impressedItemView,
            parent,
            vm,
            activity,
            fragment,
            impressionTracker,
            feedPageConfig,
            createBottomMarginProvider(activity, vm)
        )

        return PhotoFeedViewHolder(
            feedGroupParameters,
            FeedTimeRecorder()
        )
    }

    /**
     * 创建底部边距提供者
     */
    private fun createBottomMarginProvider(
        activity: FragmentActivity?,
        vm: FeedListViewModel
    ): () -> Int {
        // Evaluated on each call, so it reads vm.feedPageConfig at that time rather than when the
        // holder was built.
        return {
            // Without an activity, the not-full-screen margin is returned as is, whatever the
            // fullScreen setting.
            if (activity == null) {
                vm.feedPageConfig.bottomMarginPxIfNotFullScreen
            } else {
                ViewLayoutHelper.getBottomMargin(
                    activity,
                    vm.feedPageConfig.fullScreen,
                    vm.feedPageConfig.bottomMarginPxIfNotFullScreen
                )
            }
        }
    }
}
