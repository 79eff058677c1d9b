/*
 * Builds and drives one pager item for a video post in the recommend feed. The constructor
 * assembles cover, player, digg, gesture, seek bar fade and bottom margin presenters into a
 * FeedPresenterGroup. It also builds a FeedPageGroup from the scene config carried by the group
 * parameters. Lifecycle calls from the pager go to the presenter chain first and then to the page
 * controller. The prerender helper and the optional key lookup are handed straight to the player
 * presenter.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.holder

import android.widget.Toast

import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.toast.Toast2
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper.FeedTimeRecorder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.GestureCallbacks
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.DiggPresenter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.FeedBottomMarginPresenter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.FeedGesturePresenter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.SeekBarFadePresenter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.VideoFeedCoverPresenter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.VideoFeedPlayerPresenter
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.SceneConfig
import com.bytedance.awemeopen.apps.framework.feed.ui.page.FeedPageGroup
import com.bytedance.awemeopen.apps.framework.feed.ui.seekbar.SeekBarController
import com.bytedance.awemeopen.apps.framework.framework.presenter.feed.FeedPresenterGroup
import com.bytedance.awemeopen.apps.framework.framework.viewpager.AosPagerListFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.PagerItemViewHolder
import com.bytedance.awemeopen.apps.framework.player.PreRenderHelper
import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.base.c.AppLogger

class VideoFeedViewHolder(
    feedGroupParameters: FeedGroupParameters,
    seekBar: SeekBarController,
    eventRecorder: FeedTimeRecorder,
    videoPrePreRenderHelper: PreRenderHelper,
    getPrePrivateKey: ((String) -> Long?)? = null,
) : PagerItemViewHolder<AwemeState>(feedGroupParameters.itemView) {
    companion object {
        private const val TAG5 = "VideoFeedVideoViewHolder"

        val layoutId = R.layout.aos_item_feeditem_video_page

        /**
         * Returns the same resource as the layoutId property, for callers that want a function.
         */
        fun layoutId() = layoutId
    }

    /**
     * Kept as a field because the gesture lambdas in createInteractionModel cannot see constructor
     * parameters.
     */
    private val groupParams: FeedGroupParameters = feedGroupParameters
    private var bindInfo: String? = null
    private var presenterChain: FeedPresenterGroup<AwemeState> = FeedPresenterGroup(itemView)
    private lateinit var viewPresenter: DiggPresenter
    private lateinit var feedPresenter: VideoFeedPlayerPresenter
    private val pageController: FeedPageGroup

    init {
        viewPresenter = DiggPresenter(feedGroupParameters.itemView)
        // getPrePrivateKey defaults to null, and the player presenter receives it unchanged.
        feedPresenter = VideoFeedPlayerPresenter(feedGroupParameters, eventRecorder, videoPrePreRenderHelper, getPrePrivateKey)
        // This throws if the activity is null, if the fragment is not an AosPagerListFragment, or
        // if feedPageConfig is not a SceneConfig.
        pageController = FeedPageGroup(
            feedGroupParameters.activity!!,
            feedGroupParameters.fragment as AosPagerListFragment<*, *>,
            feedGroupParameters.viewModel,
            feedGroupParameters.feedPageConfig as SceneConfig,
            itemView.findViewById(R.id.feed_page),
        )
        presenterChain
            .addChild(VideoFeedCoverPresenter(feedGroupParameters))
            .addChild(feedPresenter)
            .addChild(viewPresenter)
            .addChild(FeedGesturePresenter(feedGroupParameters, feedGroupParameters.itemView.findViewById(R.id.item_gesture_fl), createInteractionModel()))
            .addChild(SeekBarFadePresenter(feedGroupParameters.itemView, seekBar))
            .addChild(FeedBottomMarginPresenter(feedGroupParameters))
        pageController.attachGroups()
    }

    private fun createInteractionModel() = GestureCallbacks().apply {
        // A tap only notifies the player presenter; unlike the photo holder, there is no playback
        // toggle here.
        onTap = {
            feedPresenter.onBecomeVisible()
        }
        onMotion = { event, _, _ ->
            pageController.onDoubleClick()
            if (groupParams.feedPageConfig.getMinValue() == null) {
                viewPresenter.showDiggAt(event)
            }
        }
        onCancel = {
            Toast2.makeText(
                AppHolder.getApplication(),
                R.string.aos_dislike_decrease_recommend_tip,
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    override fun onBind(data: AwemeState, position: Int) {
        bindInfo = "index:" + data.index + "\n" + "awemeId:" + data.aweme.awemeId + "\n" + "userId:" + data.aweme.author?.uid + "\n" + "nickName:" + data.aweme.author?.nickname + "\n"
        AppLogger.logDebug(TAG5, "onBind $bindInfo")
        // Presenters bind before the page controller.
        presenterChain.bind(data)
        pageController.bind(data)
    }

    override fun onSelect() {
        AppLogger.logDebug(TAG5, "onSelected $bindInfo")
        presenterChain.select()
        pageController.start()
    }

    override fun onDeselect() {
        AppLogger.logDebug(TAG5, "onUnSelected $bindInfo")
        presenterChain.unselect()
        pageController.stop()
    }

    override fun onUnbind() {
        AppLogger.logDebug(TAG5, "onUnBind $bindInfo")
        presenterChain.unbind()
        // Destroys the page controller after the presenters unbind. This holder keeps no per-post
        // session to reset.
        pageController.destroy()
    }
}
