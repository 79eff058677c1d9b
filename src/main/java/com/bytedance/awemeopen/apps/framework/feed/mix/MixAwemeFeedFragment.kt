package com.bytedance.awemeopen.apps.framework.feed.mix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.toast.Toast2
import com.bytedance.awemeopen.apps.framework.event.AosPlayerSeekEvent
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper.FeedTimeRecorder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.holder.VideoFeedViewHolder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.apps.framework.feed.ui.FeedPageConfig2 as FeedPageConfig
import com.bytedance.awemeopen.apps.framework.feed.ui.overlay.FeedPlayerView
import com.bytedance.awemeopen.apps.framework.feed.ui.seekbar.FeedSeekBarHelper
import com.bytedance.awemeopen.apps.framework.feed.ui.seekbar.SeekBarContainer
import com.bytedance.awemeopen.apps.framework.framework.bottomsheet.BottomSheetListener
import com.bytedance.awemeopen.apps.framework.framework.eventbus.EventBus2
import com.bytedance.awemeopen.apps.framework.framework.viewpager.AosPagerListFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.BaseFeedRecommendFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel as PagerListViewModel
import com.bytedance.awemeopen.apps.framework.framework.viewpager.PagerItemViewHolder as PagerViewHolder
import com.bytedance.awemeopen.apps.framework.player.AutoPlayHelper
import com.bytedance.awemeopen.apps.framework.player.FeedPlaybackDispatcher
import com.bytedance.awemeopen.apps.framework.player.PreRenderHelper as VideoPreRenderHelper
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.common.report.EventReporter
import com.bytedance.awemeopen.export.api.playback.PlaybackConfig
import com.bytedance.awemeopen.export.api.player.IPlayerController

class MixAwemeFeedFragment : BaseFeedRecommendFragment<MixFeedLoader>() {

    companion object {
        const val TAG3 = "tag_MixAwemeFeedFragment"
        const val MIX_ID = "mixId"
        const val CURRENT_EPISODE = "currentEpisode"
        const val CURRENT_POSITION = "currentPosition"
        const val SCENE_ID_ENTER_FROM = "scene_id_enter_from"
    }

    private var viewCache8: HashMap<Int, View?>? = null
    private var feedPlayerView: FeedPlayerView? = null
    /**
     * The time and identity hash keep this key distinct per fragment instance, so
     * FeedPlaybackDispatcher.bindAweme, registerController and unregisterController all address
     * this fragment's entry and never another instance's.
     */
    private val instanceTag = "MixAwemeFeedFragment_${System.currentTimeMillis()}_${hashCode()}"
    /**
     * Start position in the form the resume callback in createViewHolder hands it out; -1 means
     * nothing pending. That callback consumes it once for the target aweme and then resets it to
     * -1.
     */
    private var pendingPosition: Long = -1
    private var sceneId = ""

    /**
     * Casts the base class's vm on every access, so vm must be a MixFeedLoader; getViewModelClass
     * supplies that class.
     */
    private val mixLoader: MixFeedLoader
        get() = vm as MixFeedLoader

    /**
     * Created on first use, so requireContext must succeed then; the same instance serves
     * bindItem, every view holder, the page change listeners and attachViews.
     */
    private val feedSeekBarHelper by lazy {
        FeedSeekBarHelper(requireContext(), mixLoader.playerHelper())
    }

    /**
     * One pre-render helper over the loader's player, shared as page change listener, player
     * listener and view holder argument, and released in onDestroyView.
     */
    private val videoPreRenderHelper by lazy {
        VideoPreRenderHelper(mixLoader.playerHelper().player())
    }

    /**
     * Built once and passed to every view holder; mix mode is on and offsets come from the feed UI
     * config, which may be null.
     */
    private val feedPageConfig by lazy {
        FeedPageConfig().apply {
            val feedUiConfig = AosExtConfig.feedUiConfig()
            setTopOffset(feedUiConfig?.topOffset())
            setBottomOffset(feedUiConfig?.bottomOffset())
            setMixMode(true)
            setExtraOption(AosExtConfig.feedExtraOption())
        }
    }

    // Posts the current play position once, when the current aweme is the target one
    private val sendPlayPosition by lazy {
        // A lazy block runs only on its first read, so this check happens once; if the current
        // aweme is not the target then, later reads in releasePlayer or onDestroyView post
        // nothing.
        if (mixLoader.targetAwemeId() == currentAweme()?.aid()) {
            val aid = currentAweme()?.aid() ?: ""
            val position =
                mixLoader.playerHelper().player().getCurrentPosition()
            EventBus2.post(AosPlayerSeekEvent(aid, position))
        }
    }

    /**
     * Created on first read in onActivityCreated and handed to the loader. The inline config keeps
     * a mutable auto-play flag that starts true, and reports looping, muted and prefetch on,
     * Integer.MAX_VALUE as buffer size and 6000 from getTimeoutMillis.
     */
    private val autoPlayHelper by lazy {
        AutoPlayHelper(
            viewPager(), mixLoader, object : PlaybackConfig {
                private var autoPlay = true
                override fun isAutoPlay(): Boolean {
                    return autoPlay
                }

                override fun setAutoPlay(autoPlay: Boolean) {
                    this.autoPlay = autoPlay;
                }

                override fun getBufferSize(): Int {
                    return Integer.MAX_VALUE
                }

                override fun isLooping(): Boolean {
                    return true
                }

                override fun getTimeoutMillis(): Long {
                    return 6000
                }

                override fun isMuted(): Boolean {
                    return true;
                }

                override fun isPrefetchEnabled(): Boolean {
                    return true;
                }
            })
    }

    override fun getViewModelClass(): Class<MixFeedLoader> =
        MixFeedLoader::class.java

    /**
     * Every page gets view type 1, so createViewHolder always builds a VideoFeedViewHolder
     * whatever the position or data.
     */
    override fun getItemViewType(position: Int, data: AwemeState): Int {
        return 1
    }

    /**
     * Bundle getters return 0 for a missing key, so the fallbacks apply only when arguments is
     * null. With arguments but no CURRENT_POSITION, pendingPosition becomes 0 and the target is
     * still sought to 0.
     */
    override fun initViewModel() {
        super.initViewModel()
        mixLoader.initState()
        mixLoader.mixId = arguments?.getString(MIX_ID) ?: ""
        mixLoader.currentEpisode = arguments?.getInt(CURRENT_EPISODE) ?: 0
        pendingPosition = arguments?.getLong(CURRENT_POSITION) ?: -1
        pendingPosition = arguments?.getLong(CURRENT_POSITION) ?: -1
        sceneId = arguments?.getString(SCENE_ID_ENTER_FROM) ?: ""
    }

    /**
     * Sets the pull-down gesture to the LOAD_FORWARD type.
     */
    override fun verifyDefaultConstructor(): AosPagerListFragment.PullDownType {
        return AosPagerListFragment.PullDownType.LOAD_FORWARD
    }

    /**
     * Points the seek bar, overlay player view and dispatcher entry at the same aweme, keeping
     * them in step with the page just bound.
     */
    override fun bindItem(position: Int, model: AwemeState) {
        feedSeekBarHelper.bindAweme(model.aweme())
        feedPlayerView?.bindAid(model.aweme().aid())
        FeedPlaybackDispatcher.bindAweme(instanceTag, model.aweme())
    }

    /**
     * Reports sceneId as key event; unbindEvents reports an empty string. The observers copy
     * loader LiveData into the activity-scoped MixAwemeListDialogViewModel and act on its
     * requests, tied to this fragment's lifecycle.
     */
    override fun bindEvents() {
        super.bindEvents()
        val eventReporter =
            ServiceRegistry.getService(EventReporter::class.java)
        eventReporter.reportKeyEvent(sceneId)
        feedSeekBarHelper.start()
        viewPager().apply {
            addOnPageChangeListener(feedSeekBarHelper)
            addOnPageChangeListener(videoPreRenderHelper)
        }
        mixLoader.mixStructData().observe(this, Observer {
            MixAwemeListDialogViewModel.get(requireActivity()).mixStruct().value = it
        })
        mixLoader.currentEpisodeData().observe(this, Observer {
            MixAwemeListDialogViewModel.get(requireActivity()).currentEpisode().value = it
        })

        mixLoader.loadingData().observe(this, Observer {
            MixAwemeListDialogViewModel.get(requireActivity()).loading().value = it
        })
        // Finds the last list item whose aid matches the selection; a null list or no match gives
        // -1 and nothing happens. Example: aids [a, b, c], selected b, so selectItem(1).
        MixAwemeListDialogViewModel.get(requireActivity()).selectedAweme().observe(this, Observer {
            val index = mixLoader.listState().value?.data()
                ?.indexOfLast { item -> it?.aid() == item.aweme().aid() } ?: -1
            if (index >= 0) {
                mixLoader.selectItem(index)
            }
        })
        // Only a true value starts loading; the load callbacks below write false back once the
        // request ends.
        MixAwemeListDialogViewModel.get(requireActivity()).loadMoreRequest().observe(this, Observer {
            if (it) {
                mixLoader.loadMore()
            }
        })
        MixAwemeListDialogViewModel.get(requireActivity()).loadForwardRequest().observe(this, Observer {
            if (it) {
                mixLoader.loadForward()
            }
        })
    }

    /**
     * Removes the two page listeners added in bindEvents and reports an empty key event.
     */
    override fun unbindEvents() {
        super.unbindEvents()
        viewPager().apply {
            removeOnPageChangeListener(feedSeekBarHelper)
            removeOnPageChangeListener(videoPreRenderHelper)
        }
        ServiceRegistry.getService(EventReporter::class.java).reportKeyEvent("")
    }

    /**
     * post runs after the current message, so the seek bar attaches to views the activity provides
     * only if it is a SeekBarContainer. setAutoPlayHelper runs synchronously, before the posted
     * block.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fragmentRootView.post {
            val activityIn = requireActivity()
            if (activityIn is SeekBarContainer){
                feedSeekBarHelper.attachViews(activityIn.seekBarParent(),activityIn.seekBarView())
            }
            registerPlaybackListener()
        }
        mixLoader.setAutoPlayHelper(autoPlayHelper)
    }

    /**
     * Pauses auto-play while the activity's bottom sheet is open and resumes it on close;
     * autoPlayHelper() may return null, and then nothing happens.
     */
    fun registerPlaybackListener() {
        MixAwemeListDialogViewModel.get(requireActivity())
            .registerBottomSheetListener(requireActivity(), object : BottomSheetListener {
                override fun onOpened() {
                    mixLoader.playerHelper().autoPlayHelper()?.pause()
                }

                override fun onClosed() {
                    mixLoader.playerHelper().autoPlayHelper()?.resume()
                }
            })
    }

    /**
     * The root view must be a FrameLayout or the cast throws. The overlay player view exists only
     * when a video engine factory is configured and reads the current aweme through its lambda;
     * dispatcher and pre-render listeners are added in every case.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val videoEngineFactory = AosExtConfig.videoEngineFactory()
        if (videoEngineFactory != null) {
            feedPlayerView = FeedPlayerView(
                videoEngineFactory,
                this, view as FrameLayout
            ) { currentAweme() }
            feedPlayerView?.attach()
            feedPlayerView?.let { mixLoader.playerHelper().addPlayerListener(it) }
        }
        mixLoader.playerHelper().addPlayerListener(FeedPlaybackDispatcher)
        mixLoader.playerHelper().addPlayerListener(videoPreRenderHelper)
        FeedPlaybackDispatcher.registerController(instanceTag, mixLoader.playerHelper() as IPlayerController)
    }

    /**
     * Forwards resume to the overlay player view, if any, and the pre-render helper.
     */
    override fun onResume() {
        super.onResume()
        feedPlayerView?.onResume()
        videoPreRenderHelper.onResume()
    }

    /**
     * Forwards pause to the overlay player view, if any, and the pre-render helper.
     */
    override fun onPause() {
        super.onPause()
        feedPlayerView?.onPause()
        videoPreRenderHelper.onPause()
    }

    /**
     * Reading sendPlayPosition runs its lazy block at most once, so a position is posted only on
     * the first of this call and onDestroyView.
     */
    fun releasePlayer() {
        sendPlayPosition
        FeedPlaybackDispatcher.unregisterController(instanceTag)
    }

    /**
     * Undoes the listener registrations of onViewCreated, releases the helpers and empties the
     * view cache.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        feedPlayerView?.let {
            mixLoader.playerHelper().removePlayerListener(it)
            it.release()
        }
        mixLoader.playerHelper().removePlayerListener(FeedPlaybackDispatcher)
        feedSeekBarHelper.release()
        // also returns the helper itself, so the listener is removed before release runs on the
        // same instance.
        videoPreRenderHelper.also { mixLoader.playerHelper().removePlayerListener(it) }.release()
        sendPlayPosition
        clearViewCache()
    }

    /**
     * Inflates the feed item layout, wraps it via the feed extension and passes the shared seek
     * bar and pre-render helpers into each holder.
     */
    override fun createViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PagerViewHolder<AwemeState> {
        val feedExtension = AosExtConfig.feedExtension()
        return VideoFeedViewHolder(
            FeedGroupParameters(
                feedExtension.wrapItemView(
                    LayoutInflater.from(context)
                        .inflate(
                            VideoFeedViewHolder.layoutId(),
                            parent,
                            false
                        )
                ),
                parent,
                vm as PagerListViewModel,
                activity,
                this,
                feedExtension,
                feedPageConfig
            ) {
                0
            },
            feedSeekBarHelper,
            FeedTimeRecorder(),
            videoPreRenderHelper
        ) {
            // Resume position lookup by aid. Example: target X and pendingPosition 15000: the
            // first call with X returns 15000 and resets to -1, later calls return null, and other
            // aids always get null.
            if (mixLoader.targetAwemeId() == it) {
                if (pendingPosition >= 0) {
                    val position = pendingPosition
                    pendingPosition = -1
                    position
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * Copies both more flags to the dialog model, clears both pending requests so new ones can
     * fire, and mirrors the loader's list state.
     */
    override fun onRefreshDataLoaded(
        data: List<AwemeState>,
        hasMoreForward: Boolean,
        hasMore: Boolean
    ) {
        MixAwemeListDialogViewModel.get(requireActivity()).setHasMore(hasMore)
        MixAwemeListDialogViewModel.get(requireActivity()).loadMoreRequest().value = false
        MixAwemeListDialogViewModel.get(requireActivity()).setHasMoreForward(hasMoreForward)
        MixAwemeListDialogViewModel.get(requireActivity()).loadForwardRequest().value = false
        MixAwemeListDialogViewModel.get(requireActivity()).listState().value = mixLoader.listState().value
    }

    /**
     * Clears both requests so the dialog may ask again, mirrors list state and shows the load
     * error toast.
     */
    override fun onRefreshFailed() {
        MixAwemeListDialogViewModel.get(requireActivity()).loadMoreRequest().value = false
        MixAwemeListDialogViewModel.get(requireActivity()).loadForwardRequest().value = false
        MixAwemeListDialogViewModel.get(requireActivity()).listState().value = mixLoader.listState().value
        Toast2.makeText(requireContext(), R.string.aos_load_more_error_toast).show()

    }

    /**
     * Updates only the hasMore flag and load-more request; forward state is left as it was.
     */
    override fun onDataRefreshed(data: List<AwemeState>, hasMore: Boolean) {
        MixAwemeListDialogViewModel.get(requireActivity()).setHasMore(hasMore)
        MixAwemeListDialogViewModel.get(requireActivity()).loadMoreRequest().value = false
        MixAwemeListDialogViewModel.get(requireActivity()).listState().value = mixLoader.listState().value
    }

    /**
     * Clears the load-more request, mirrors list state and shows the error toast.
     */
    override fun onLoadMoreFailed() {
        MixAwemeListDialogViewModel.get(requireActivity()).loadMoreRequest().value = false
        MixAwemeListDialogViewModel.get(requireActivity()).listState().value = mixLoader.listState().value
        Toast2.makeText(requireContext(), R.string.aos_load_more_error_toast).show()
    }

    /**
     * Writes hasMore into the dialog's forward flag and resets loadForwardRequest before mirroring
     * list state.
     */
    override fun onLoadMoreDataLoaded(data: List<AwemeState>, hasMore: Boolean) {
        MixAwemeListDialogViewModel.get(requireActivity()).setHasMoreForward(hasMore)
        MixAwemeListDialogViewModel.get(requireActivity()).loadForwardRequest().value = false
        MixAwemeListDialogViewModel.get(requireActivity()).listState().value = mixLoader.listState().value
    }

    /**
     * Clears the forward request, mirrors list state and shows the error toast.
     */
    override fun onLoadForwardFailed() {
        MixAwemeListDialogViewModel.get(requireActivity()).loadForwardRequest().value = false
        MixAwemeListDialogViewModel.get(requireActivity()).listState().value = mixLoader.listState().value
        Toast2.makeText(requireContext(), R.string.aos_load_more_error_toast).show()
    }

    /**
     * Returns false to the base class's refresh check for this screen.
     */
    override fun isRefreshAllowed() = false

    override fun clearViewCache() {
        viewCache8?.clear()
    }

    /**
     * Creates the map on first call. With no view, it returns null without caching. A null
     * findViewById result is not kept by getOrPut, so it is looked up again next time.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache8 == null) viewCache8 = HashMap()
        return viewCache8!!.getOrPut(id) {
            val view = view ?: return null
            view.findViewById(id)
        }
    }
}
