/*
 * Drives video playback and playback reporting for one recommend-feed item, using a player that
 * comes from the view model's player helper rather than its own. onBind stores the AwemeState and
 * registers observers, so it must run before onSelected and every callback that reads feedData.
 * onSelected hooks the player listener and LiveData observers and starts playback; onUnselected
 * pauses, reports durations and unhooks them. Fragment lifecycle events, visibility changes,
 * playback-state and segment-state LiveData, and bus seek events all start or pause the same
 * videoView. They also share the suspended, resumePending, impressionReported and positionRestored
 * flags with eventRecorder's timing.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter

import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.event.AosPlayerSeekEvent
import com.bytedance.awemeopen.apps.framework.base.view.toast.Toast2
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper.FeedTimeRecorder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper.ImpressionHelper
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.apps.framework.framework.eventbus.EventBus2
import com.bytedance.awemeopen.apps.framework.framework.presenter.feed.FeedBasePresenter
import com.bytedance.awemeopen.apps.framework.player.FeedPlayerHelper
import com.bytedance.awemeopen.apps.framework.player.FullVideoView
import com.bytedance.awemeopen.apps.framework.player.PlayerSession
import com.bytedance.awemeopen.apps.framework.player.PreRenderHelper
import com.bytedance.awemeopen.apps.framework.player.report.PlayReporter
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.bizmodels.utils.reportWarning
import com.bytedance.awemeopen.common.report.EventReporter
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.export.api.impression.ImpressionItemModel
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.player.AoVideoView
import com.bytedance.awemeopen.infra.base.player.PlayStatusListener
import com.bytedance.awemeopen.infra.base.player.PlayerStatusInfo
import com.bytedance.awemeopen.infra.base.player.VideoView2
import com.bytedance.awemeopen.infra.base.player.render.TextureViewRenderHost
import com.bytedance.awemeopen.infra.util.NetworkUtils

/**
 * playerManager, when given, queues a pre-render session for each bound item. positionProvider
 * maps an aweme id to a start position that is applied once after the first frame.
 */
class VideoFeedPlayerPresenter(
    private val groupParameters: FeedGroupParameters,
    private val eventRecorder: FeedTimeRecorder,
    private val playerManager: PreRenderHelper? = null,
    private val positionProvider: ((String) -> Long?)? = null
) :
    FeedBasePresenter<AwemeState>(groupParameters.itemView) {

    /**
     * Both views are looked up once at construction and reused for every item bound to this
     * presenter.
     */
    private var fullVideoView: FullVideoView =
        findView(R.id.item_feeditem_videoview)
    private var videoView: AoVideoView = fullVideoView.videoView
    /**
     * Set in onBind; any listener or observer firing before the first bind would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var feedData: AwemeState
    private val pauseButton = findView<ImageView>(R.id.pause_btn)
    /**
     * Limits reportFeedEnter to once per selection; onUnselected clears it.
     */
    private var impressionReported = false
    /**
     * True while the visibility LiveData reports a value other than View.VISIBLE; onBecomeVisible
     * ignores taps then, and onBind clears it.
     */
    private var suspended = false
    /**
     * Set on ON_STOP and consumed on the next ON_START, so page-enter timing restarts only after a
     * real stop.
     */
    private var resumePending = false
    /**
     * Cleared in onSelected so each selection seeks to the provided position at most once.
     */
    private var positionRestored = false

    /**
     * Registered on the shared player helper, so callbacks can carry another item's aid; the
     * handlers compare it with the bound aweme id.
     */
    private val playerEventListener: PlayStatusListener = object : PlayStatusListener {
        override fun onPlayInfo(aid: String?, info: String?) {
            onFirstFrame(aid)
            // After the first frame, this jumps once per selection to the position the provider
            // holds for this aweme id. A null provider or a null position leaves playback where it
            // started.
            if (aid != feedData.aweme.awemeId || positionRestored) {
                return
            }
            positionRestored = true
            positionProvider?.let { provider ->
                provider(feedData.aweme.awemeId)?.let {
                    videoView.seekTo(it)
                }
            }
        }

        override fun onPlayStatusChanged(aid: String?, status: PlayerStatusInfo) {
            onVideoStarted(aid)
        }

        // Shows the toast for an error with any aid, not only the bound item's.
        override fun onPlayError(aid: String?, code: Int, msg: String?) {
            showPlayError()
        }
    }

    /**
     * Registered with observeForever, so it is not tied to any lifecycle and must be removed in
     * onUnbind; only seeks for the bound aweme id move the video.
     */
    private val feedEventObserver by lazy {
        object : Observer<AosPlayerSeekEvent> {
            override fun onChanged(event: AosPlayerSeekEvent) {
                if (feedData.aweme.awemeId == event.aid) {
                    videoView.seekTo(event.seekTo)
                }
            }
        }
    }

    /**
     * Fragment events map one-to-one onto the handlers below; events other than start, resume,
     * pause and stop are ignored.
     */
    private val lifecycleObserver by lazy {
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> restoreDeferredPlayback()
                Lifecycle.Event.ON_RESUME -> resumePlayback()
                Lifecycle.Event.ON_PAUSE -> pausePlayback()
                Lifecycle.Event.ON_STOP -> deferPlaybackOnStop()
                else -> Unit
            }
        }
    }

    /**
     * Foreground starts playback only when the view model is current; Background pauses without
     * showing the pause button.
     */
    private val playbackStateObserver by lazy {
        Observer<FeedPlayerHelper.PlaybackState> { state ->
            if (state == FeedPlayerHelper.PlaybackState.Foreground) {
                if (groupParameters.viewModel.isCurrent) {
                    startPlayer()
                }
            } else if (state == FeedPlayerHelper.PlaybackState.Background) {
                pausePlayer(false)
            }
        }
    }

    /**
     * Values other than 1 and 0 leave the recorder untouched.
     */
    private val pauseStateObserver by lazy {
        Observer<Int> { state ->
            when (state) {
                1 -> eventRecorder.startSegment()
                0 -> eventRecorder.endSegment()
            }
        }
    }

    /**
     * The view plays through the helper's sharedPlayer2, renders through a TextureView host and
     * scales within the view pager.
     */
    init {
        videoView.customPlayer = groupParameters.viewModel.playerHelper.sharedPlayer2
        videoView.setSurfaceSource(TextureViewRenderHost())
        videoView.setScaleContainer(groupParameters.viewPager)
    }

    override fun onBind(data: AwemeState) {
        feedData = data
        suspended = false
        // LiveData ignores re-adding the same observer with the same owner, so repeated binds do
        // not stack observers.
        groupParameters.viewModel.visibilityState.observe(groupParameters.fragment, visibilityObserver)
        // The impression's scene is the aweme id; impr_id falls back to an empty string when logPb
        // or imprId is null; channel_id depends only on whether the scene is "compilation_play".
        groupParameters.impression.onImpression(groupParameters.itemView, ImpressionItemModel().also {
            it.scene = data.aweme.awemeId
            it.extraJson.put("impr_id", data.aweme.logPb?.imprId ?: "")
            it.extraJson.put("group_source", data.aweme.getExtra().groupSource)

            if(groupParameters.viewModel.scene == "compilation_play") {
                it.extraJson.put("channel_id", "94349597794")
            } else {
                it.extraJson.put("channel_id", "94349593515")
            }
        }, groupParameters.viewModel.scene)
        // Hides a pause button left visible from the previously bound item.
        makeGone(pauseButton)
        val video = data.aweme.video
        // Without video data, only a warning is reported and the previous layout stays.
        if (video != null) {
            fullVideoView.updateLayout(
                video.width,
                video.height,
                groupParameters.viewModel.screenConfig.fullScreen,
                context,
                data.aweme.getMiscStruct()
            )
        } else {
            this.reportWarning(data.aweme)
        }

        // When added, a Lifecycle observer is replayed events up to the current state, so a
        // resumed fragment triggers ON_START and ON_RESUME immediately; their handlers return
        // early unless the item is selected.
        registerLifecycleObserver()
        // The cast requires videoView to be a VideoView2, otherwise it throws ClassCastException;
        // data.index gives the session's position in the feed.
        playerManager?.enqueuePreRender(
            PlayerSession(
                this.videoView as VideoView2,
                groupParameters.viewModel.playerHelper.createPlayRequest(
                    data.aweme
                ),
                data.index
            )
        )
        EventBus2.getBus(AosPlayerSeekEvent::class.java).observeForever(feedEventObserver)
    }

    /**
     * The listener is added before bindVideoSource so the new play's first-frame and status
     * callbacks reach this item.
     */
    override fun onSelected() {
        eventRecorder.reset()
        positionRestored = false
        groupParameters.viewModel.playerHelper.addStatusListener(playerEventListener)
        groupParameters.viewModel.playerHelper.playbackState.observe(
            groupParameters.fragment, playbackStateObserver
        )
        groupParameters.viewModel.segmentState.observe(
            groupParameters.fragment, pauseStateObserver
        )
        bindVideoSource()
        ImpressionHelper.reportResume(groupParameters, feedData)
        // Set before onPageEnter and the account report, which both read it.
        eventRecorder.pageVisible = shouldReport()
        eventRecorder.onPageEnter(groupParameters, feedData)
        ServiceRegistry.instance.getService(EventReporter::class.java)
            .reportAwemeAccount(groupParameters.viewModel.scene, feedData.aweme, eventRecorder.pageVisible)
    }

    /**
     * Reverses onSelected: flags the item, detaches the listener and observers, and flushes
     * impression, duration and progress reports.
     */
    override fun onUnselected() {
        makeGone(pauseButton)
        feedData.flag = true
        groupParameters.viewModel.playerHelper.removeStatusListener(playerEventListener)
        ImpressionHelper.reportPauseAndSave(groupParameters, feedData)
        AosEventReporter.reportPlayDuration(groupParameters, feedData, eventRecorder)
        // Watch duration is reported only if playback was actually running.
        if (groupParameters.viewModel.playerHelper.isPlaying()) {
            pausePlayer(false)
            AosEventReporter.reportWatchDuration(groupParameters, feedData)
        }
        if (!AwemeFilter.isUnsharedType68(feedData.aweme)) {
            AosEventReporter.reportVideoProgress(groupParameters, feedData, eventRecorder)
        }

        eventRecorder.pageVisible = false
        impressionReported = false
        groupParameters.viewModel.playerHelper.playbackState.removeObserver(playbackStateObserver)
        groupParameters.viewModel.segmentState.removeObserver(pauseStateObserver)
    }

    /**
     * playerEventListener is removed in onUnselected, not here.
     */
    override fun onUnbind() {
        super.onUnbind()
        groupParameters.viewModel.visibilityState.removeObserver(visibilityObserver)
        groupParameters.fragment.lifecycle.removeObserver(lifecycleObserver)
        EventBus2.getBus(AosPlayerSeekEvent::class.java).removeObserver(feedEventObserver)
    }

    private fun shouldReport(): Boolean {
        return AosEventReporter.isHotHomepageScene(groupParameters.viewModel.scene, feedData)
    }

    /**
     * Toggles playback: a playing video pauses with the pause button shown, a paused one restarts,
     * and any other state does nothing.
     */
    fun onBecomeVisible() {
        if (suspended) {
            return
        }
        if (groupParameters.viewModel.playerHelper.isPlaying()) {
            pausePlayer(true)
            AosEventReporter.reportWatchDuration(groupParameters, feedData)
        } else if (groupParameters.viewModel.playerHelper.isPaused()) {
            startPlayer()
        }
    }

    /**
     * Only a user-facing pause (resetTick true) shows the pause button; otherwise its visibility
     * is left as is.
     */
    private fun pausePlayer(resetTick: Boolean) {
        if (resetTick) {
            makeVisible(pauseButton)
        }
        videoView.pause()
        eventRecorder.onPause()
    }

    private fun startPlayer() {
        makeGone(pauseButton)
        videoView.start()
        eventRecorder.onPlayStart()
    }

    private fun registerLifecycleObserver() {
        groupParameters.fragment.lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Hides the foreground cover image once frames render and reports the show and session.
     */
    private fun onFirstFrame(aid: String?) {
        if (aid != feedData.aweme.awemeId) {
            return
        }
        fullVideoView.foregroundImageView.visibility = View.INVISIBLE
        AosEventReporter.reportFeedItemShow(
            groupParameters,
            feedData,
            eventRecorder
        )
        PlayReporter.reportSession(groupParameters, feedData)
        eventRecorder.onPlayStart()
    }

    /**
     * Runs on every status change for the bound item, so the play count grows per change unless
     * isUnsharedType68 holds.
     */
    private fun onVideoStarted(aid: String?) {
        if (aid != feedData.aweme.awemeId) {
            return
        }
        if (!impressionReported) {
            impressionReported = true
            if (!AwemeFilter.isUnsharedType68(feedData.aweme)) {
                AosEventReporter.reportFeedEnter(groupParameters, feedData)
            }
        }
        if (!AwemeFilter.isUnsharedType68(feedData.aweme)) {
            eventRecorder.incrementPlayCount()
        }
    }

    private fun showPlayError() {
        Toast2.makeText(context, R.string.aos_play_err, Toast.LENGTH_SHORT).show()
    }

    /**
     * Called when the visibility LiveData stops reporting VISIBLE; leaves the page in the recorder
     * only if a video was playing.
     */
    private fun onReturnToFeed() {
        if (!isSelected) {
            return
        }
        if (groupParameters.viewModel.playerHelper.isPlaying()) {
            pausePlayer(false)
            AosEventReporter.reportWatchDuration(groupParameters, feedData)
            eventRecorder.onPageLeave(groupParameters, feedData)
            ServiceRegistry.instance.getService(EventReporter::class.java)
                .reportKeyEvent("others_homepage")
        }
    }

    /**
     * Starts playback whenever the item is selected, whatever the player state was.
     */
    private fun onHotListShown() {
        if (!isSelected) {
            return
        }
        startPlayer()
        eventRecorder.onPageEnter(groupParameters, feedData)
        ServiceRegistry.instance.getService(EventReporter::class.java).reportKeyEvent("homepage_hot")
    }

    /**
     * Runs on ON_START; only a preceding ON_STOP that set resumePending leads to onPageEnter.
     */
    private fun restoreDeferredPlayback() {
        if (!isSelected || !groupParameters.viewModel.isCurrent) {
            return
        }
        if (resumePending) {
            eventRecorder.onPageEnter(groupParameters, feedData)
            resumePending = false
        }
    }

    /**
     * Runs on ON_STOP for the selected, current item; page leave is recorded only when the app is
     * still in the foreground.
     */
    private fun deferPlaybackOnStop() {
        if (!isSelected || !groupParameters.viewModel.isCurrent) {
            return
        }
        resumePending = true
        reportIfBackground()
    }

    /**
     * Skips startPlayer when the helper already reports isStarted.
     */
    private fun resumePlayback() {
        if (!isSelected || !groupParameters.viewModel.isCurrent) {
            return
        }
        if (!groupParameters.viewModel.playerHelper.isStarted) {
            startPlayer()
        }
    }

    /**
     * The impression pause is reported whenever the item is selected, even if the player is not
     * paused.
     */
    private fun pausePlayback() {
        if (!isSelected) {
            return
        }
        ImpressionHelper.reportPause(groupParameters, feedData)
        if (groupParameters.viewModel.playerHelper.isPlaying() && !groupParameters.viewModel.playerHelper.isStarted) {
            pausePlayer(false)
            AosEventReporter.reportWatchDuration(groupParameters, feedData)
        }
    }

    /**
     * A null context returns before anything is logged or reported.
     */
    private fun reportIfBackground() {
        val isBg = NetworkUtils.isAppBackground(context ?: return)
        AppLogger.logDebug(TAG, "performOnlyWhenGoBackground")
        if (isBg) {
            return
        }
        eventRecorder.onPageLeave(groupParameters, feedData)
    }

    /**
     * Builds a fresh play request from the bound aweme on each selection.
     */
    private fun bindVideoSource() {
        makeGone(pauseButton)
        videoView.play(groupParameters.viewModel.playerHelper.createPlayRequest(feedData.aweme))
    }

    /**
     * Every emission first restores auto-play on the player handle if one exists, then suspends or
     * resumes depending on whether the value is View.VISIBLE.
     */
    private val visibilityObserver by lazy {
        Observer<Int> {
            val playerHelper = groupParameters.viewModel.playerHelper.playerHandle
            playerHelper?.restoreAutoPlay()
            if (it != View.VISIBLE) {
                suspended = true
                onReturnToFeed()
            } else {
                suspended = false
                onHotListShown()
            }
        }
    }

    companion object {
        private const val TAG = "VideoFeedPlayerPresenter"
    }
}
