/*
 * Builds and drives one pager item for a photo-slides post in the recommend feed. The constructor
 * wires several presenters into a FeedPresenterGroup and builds a FeedPageGroup beside it. The
 * slides pager and progress presenters share one PhotoViewModel, and gestures reach the presenters
 * through GestureCallbacks. Each pager lifecycle call (bind, select, deselect, unbind) goes first
 * to the presenter chain and then to the page controller. Unbind also resets the shared photo
 * session.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.holder

import android.view.MotionEvent
import android.widget.Toast

import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.toast.Toast2
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper.FeedTimeRecorder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.GestureCallbacks
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model.SlidesPhotosHolder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.SlidesProgressCallback
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.TouchInterceptor
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.viewmodel.PhotoViewModel
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.DiggPresenter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.FeedBottomMarginPresenter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.FeedGesturePresenter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.SeekBarFadePresenter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.VideoFeedPlayerPresenter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.photo.PhotoFeedPagerPresenter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.photo.PhotoFeedProgressPresenter
import com.bytedance.awemeopen.apps.framework.feed.ui.FeedPageConfig2
import com.bytedance.awemeopen.apps.framework.feed.ui.page.FeedPageGroup
import com.bytedance.awemeopen.apps.framework.framework.presenter.feed.FeedPresenterGroup
import com.bytedance.awemeopen.apps.framework.framework.viewpager.AosPagerListFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.PagerItemViewHolder
import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.base.c.AppLogger

class PhotoFeedViewHolder(
    feedGroupParameters: FeedGroupParameters,
    eventRecorder: FeedTimeRecorder,
) : PagerItemViewHolder<AwemeState>(feedGroupParameters.itemView) {
    companion object {
        private const val TAG4 = "PhotoFeedViewHolder"
        /**
         * The holder later looks up item_gesture_fl and feed_page inside itemView, so whatever
         * view it is given must contain both ids.
         */
        val layoutId = R.layout.aos_item_feeditem_photo_page
    }

    /**
     * Rebuilt on every onBind and reused only as log text in later lifecycle calls. It stays null
     * until the first bind.
     */
    private var bindInfo: String? = null
    private var presenterChain: FeedPresenterGroup<AwemeState> = FeedPresenterGroup(itemView)
    private lateinit var photoPresenter: PhotoFeedPagerPresenter
    private lateinit var viewPresenter: DiggPresenter
    private lateinit var feedPresenter: VideoFeedPlayerPresenter
    private lateinit var gesturePresenter: FeedGesturePresenter
    /**
     * Passed to both PhotoFeedPagerPresenter and PhotoFeedProgressPresenter so they work on the
     * same slide state. It is reset in onUnbind so one post's state does not leak into the next.
     */
    private val photoSession: PhotoViewModel = PhotoViewModel()
    private val pageController: FeedPageGroup

    /**
     * The gesture lambdas and the touch interceptor read these fields only when an event fires, so
     * every field must be assigned before this block ends and touches begin.
     */
    init {
        val photoHolder = SlidesPhotosHolder()
        photoPresenter = PhotoFeedPagerPresenter(feedGroupParameters, photoHolder, photoSession, eventRecorder)
        viewPresenter = DiggPresenter(feedGroupParameters.itemView)
        feedPresenter = VideoFeedPlayerPresenter(feedGroupParameters, eventRecorder)
        val gestures = createInteractionModel()
        gesturePresenter = FeedGesturePresenter(feedGroupParameters, feedGroupParameters.itemView.findViewById(R.id.item_gesture_fl), gestures)
        // This throws if the activity is null or if the fragment is not an AosPagerListFragment.
        pageController = FeedPageGroup(
            feedGroupParameters.activity!!,
            feedGroupParameters.fragment as AosPagerListFragment<*, *>,
            feedGroupParameters.viewModel,
            FeedPageConfig2().apply {
                // Both bounds come from the ext limits config. If that config is absent, both stay
                // null.
                val limitsConfig = AosExtConfig.getLimitsConfig()
                minValue = limitsConfig?.getMinValue()
                maxValue = limitsConfig?.getMaxValue()
            },
            itemView.findViewById(R.id.feed_page),
        )
        // The chain receives children in this order. configurePhotoPresenter returns the same
        // photoPresenter instance after installing its callbacks.
        presenterChain
            .addChild(configurePhotoPresenter())
            .addChild(PhotoFeedProgressPresenter(feedGroupParameters, photoSession))
            .addChild(feedPresenter)
            .addChild(viewPresenter)
            .addChild(gesturePresenter)
            .addChild(SeekBarFadePresenter(feedGroupParameters.itemView))
            .addChild(FeedBottomMarginPresenter(feedGroupParameters))
        // Runs only once the presenters and page controller are built.
        pageController.attachGroups()
    }

    /**
     * Installs a progress callback that overrides nothing, so it relies on the interface defaults.
     * It also installs an interceptor that hands every slide-pager touch to the gesture presenter
     * and returns that presenter's decision.
     */
    private fun configurePhotoPresenter(): PhotoFeedPagerPresenter = photoPresenter.apply {
        setSlidesProgressCallback(object : SlidesProgressCallback {})
        setTouchInterceptor(object : TouchInterceptor {
            override fun intercept(event: MotionEvent?): Boolean {
                return gesturePresenter.dispatchTouch(event)
            }
        })
    }

    private fun createInteractionModel() = GestureCallbacks().apply {
        // A single tap notifies the player presenter and then toggles slide playback.
        onTap = {
            feedPresenter.onBecomeVisible()
            photoPresenter.togglePlayback()
        }
        // The page controller always gets the double-click. The digg animation shows only when no
        // minimum limit is configured. For example, a missing limits config gives a null min
        // value, so showDiggAt runs at the event's position.
        onMotion = { event, _, _ ->
            pageController.onDoubleClick()
            if (AosExtConfig.getLimitsConfig()?.getMinValue() == null) {
                viewPresenter.showDiggAt(event)
            }
        }
        // Shows the dislike tip toast, using the application context.
        onCancel = {
            Toast2.makeText(
                AppHolder.getApplication(),
                R.string.aos_dislike_decrease_recommend_tip,
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    override fun onBind(data: AwemeState, position: Int) {
        // A missing author prints as "null" in this text rather than failing.
        bindInfo = "index:" + data.index + "\n" + "awemeId:" + data.aweme.awemeId + "\n" + "userId:" + data.aweme.author?.uid + "\n" + "nickName:" + data.aweme.author?.nickname + "\n"
        AppLogger.logDebug(TAG4, "onBind $bindInfo")
        // Presenters receive the data before the page controller does.
        presenterChain.bind(data)
        pageController.bind(data)
    }

    override fun onSelect() {
        AppLogger.logDebug(TAG4, "onSelected $bindInfo")
        presenterChain.select()
        pageController.start()
    }

    override fun onDeselect() {
        AppLogger.logDebug(TAG4, "onUnSelected $bindInfo")
        // Mirrors onSelect: the presenters stop first, then the page controller.
        presenterChain.unselect()
        pageController.stop()
    }

    override fun onUnbind() {
        AppLogger.logDebug(TAG4, "onUnBind $bindInfo")
        presenterChain.unbind()
        pageController.destroy()
        // Runs last, after the presenters and pages have released their use of the session.
        photoSession.reset()
    }
}
