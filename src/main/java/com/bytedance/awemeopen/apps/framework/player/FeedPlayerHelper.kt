/*
 * Wraps one lazily created shared video player as the feed's IPlayerController and passes its
 * status callbacks on to the registered PlayStatusListeners. Each callback's listener loop runs
 * inside runSafely, so a thrown exception is reported through ExceptionReporter and never reaches
 * the player. Feed code preloads delivered items by turning each aweme into a PlayRequest through
 * the PlayerLifecycle service. play and pause only publish a Foreground or Background
 * PlaybackState for observers. Each status change asks the AutoPlayHelper in playerHandle to play
 * the next item. Many members are aliases that return the same player, helper or controller.
 */
package com.bytedance.awemeopen.apps.framework.player

import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.framework.livedata.VersionedLiveData
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.player.PlayerLifecycle
import com.bytedance.awemeopen.export.api.player.IPlayerController
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.npth.ErrorPriority
import com.bytedance.awemeopen.infra.base.npth.ExceptionReporter
import com.bytedance.awemeopen.infra.base.player.PlayRequest
import com.bytedance.awemeopen.infra.base.player.PlayState
import com.bytedance.awemeopen.infra.base.player.PlayStatusListener
import com.bytedance.awemeopen.infra.base.player.PlayerProvider
import com.bytedance.awemeopen.infra.base.player.PlayerStatusInfo
import java.util.concurrent.CopyOnWriteArrayList

class FeedPlayerHelper : IPlayerController {
    /**
     * The player is built on the first read of sharedPlayer, directly or through any alias, or
     * through isPlaying, isPaused or preloadVideos, and not at construction. By then
     * statusListeners and durationTracker, which are declared below, are already initialised, so
     * the listener can use them.
     */
    private val sharedPlayerLazy =
        lazy {
            PlayerProvider.createPlayer()
                .apply {
                    setPlayStatusListener(
                        object : PlayStatusListener {
                            override fun onPlayStart(sourceId: String?) {
                                // This runs outside runSafely and before the listeners, so the
                                // duration tracker starts counting even if a listener throws.
                                durationTracker.onVideoStart()
                                runSafely(
                                    ErrorPriority.p0, "feed", "onPlayPrepare"
                                ) {
                                    super.onPlayStart(sourceId)
                                    // An exception from one listener ends the loop, and the
                                    // listeners after it miss this event. The next event starts a
                                    // fresh loop.
                                    statusListeners.forEach { it.onPlayStart(sourceId) }
                                }
                                AppLogger.logInfo(
                                    TAG,
                                    "onPlayPrepare sourceId = $sourceId"
                                )
                            }

                            override fun onPlayInfo(sourceId: String?, event: String?) =
                                runSafely(ErrorPriority.p0, "feed", "onRenderFirstFrame") {
                                    super.onPlayInfo(sourceId, event)
                                    statusListeners.forEach { it.onPlayInfo(sourceId, event) }
                                }

                            override fun onPlayFlag(
                                sourceId: String?,
                                start: Boolean
                            ) = runSafely(ErrorPriority.p0, "feed", "onBuffering") {
                                super.onPlayFlag(sourceId, start)
                                statusListeners.forEach { it.onPlayFlag(sourceId, start) }
                            }

                            override fun onPlayProgress(
                                sourceId: String?,
                                bufferToTimeMs: Long,
                                percent: Int
                            ) = runSafely(ErrorPriority.p0, "feed", "onBufferedPercent") {
                                super.onPlayProgress(sourceId, bufferToTimeMs, percent)
                                statusListeners.forEach {
                                    it.onPlayProgress(
                                        sourceId,
                                        bufferToTimeMs,
                                        percent
                                    )
                                }
                            }

                            override fun onPlayStatusChanged(
                                sourceId: String?,
                                playerStatusInfo: PlayerStatusInfo
                            ) = runSafely(
                                ErrorPriority.p0, "feed", "onPlayCompleted"
                            ) {
                                super.onPlayStatusChanged(sourceId, playerStatusInfo)
                                statusListeners.forEach {
                                    it.onPlayStatusChanged(
                                        sourceId,
                                        playerStatusInfo
                                    )
                                }
                                // Advancing runs inside the same runSafely block, after the
                                // listener loop. If a listener throws, playNext is skipped for
                                // this change. With no helper set, nothing advances.
                                playerHandle?.playNext()
                            }

                            override fun onPlayError(
                                sourceId: String?,
                                errCode: Int,
                                errMsg: String?
                            ) {
                                runSafely(
                                    ErrorPriority.p0, "feed", "onPlayFailed"
                                ) {
                                    super.onPlayError(sourceId, errCode, errMsg)
                                    statusListeners.forEach {
                                        it.onPlayError(
                                            sourceId,
                                            errCode,
                                            errMsg
                                        )
                                    }
                                }
                                // The error is logged outside runSafely, so it is recorded even
                                // when a listener throws.
                                AppLogger.logError(
                                    TAG,
                                    "onPlayFailed sourceId = $sourceId, errCode = $errCode, errMsg = $errMsg"
                                )
                            }

                            override fun onPlayFinished() = runSafely(
                                ErrorPriority.p0, "feed", "onPlaying"
                            ) {
                                super.onPlayFinished()
                                statusListeners.forEach {
                                    it.onPlayFinished()
                                }
                            }

                            override fun onPlayReady() = runSafely(
                                ErrorPriority.p0, "feed", "onPaused"
                            ) {
                                super.onPlayReady()
                                statusListeners.forEach {
                                    it.onPlayReady()
                                }
                            }
                        }
                    )
                }
        }

    /**
     * Copy-on-write lets the callbacks iterate over a snapshot, so adding or removing listeners
     * during dispatch neither throws nor changes the event being delivered.
     */
    private val statusListeners = CopyOnWriteArrayList<PlayStatusListener>()

    /**
     * Like removal and clearing, this only reports when it is called off the thread named main,
     * and it carries on anyway. Duplicates are ignored.
     */
    fun addStatusListener(statusListener: PlayStatusListener) {
        ensureMainThread()
        if (!this.statusListeners.contains(statusListener)) {
            this.statusListeners.add(statusListener)
        }
    }

    fun removeStatusListener(statusListener: PlayStatusListener) {
        ensureMainThread()
        this.statusListeners.remove(statusListener)
    }

    fun clearStatusListeners() {
        ensureMainThread()
        this.statusListeners.clear()
    }

    companion object {

        private const val TAG = "FeedPlayerHelper"
    }

    /**
     * Runs block and swallows any Throwable, Errors included, after reporting it with the given
     * priority, type and sign plus a fixed message. Callers cannot tell whether the block
     * finished.
     */
    @Suppress("SameParameterValue")
    fun runSafely(
        priority: ErrorPriority,
        bizType: String,
        sign: String,
        block: () -> Unit
    ) {
        try {
            block()
        } catch (e: Throwable) {
            ExceptionReporter.reportError(
                priority,
                bizType,
                sign,
                "FeedPlayerHelper sharedPlayer  Exception",
                e,
            )
        }
    }

    private fun ensureMainThread() {
        val t = Thread.currentThread()
        // The check goes by thread name, ignoring case, and not by Looper, so any thread named
        // main passes.
        if (!t.name.equals("main", ignoreCase = true)) {
            ExceptionReporter.reportError(
                priority = ErrorPriority.p0,
                type = "feedplayerhelper",
                sign = "thread",
                errInfo = "process listeners not in main Thread",
                throwable = Exception("t"),
            )
        }
    }

    /**
     * When the shared player is in STATE_RELEASE, the request is dropped silently. Otherwise a
     * mutable copy of the list goes to the player, with isPreload and playSourceId passed through
     * unchanged. The call also creates the player if it does not exist yet.
     */
    fun preloadVideos(
        preloadList: List<PlayRequest>,
        isPreload: Boolean,
        playSourceId: String? = null,
    ) {
        if (!isReleased()) {
            sharedPlayer.preload(preloadList.toMutableList(), isPreload, playSourceId)
        }
    }

    /** The feed data source's form: a state for each delivered item. */
    fun createState(aweme: Aweme) = AwemeState(aweme)

    /** Items a feed delivered: the player preloads their videos (isAutoLoadMore for an appended page). */
    fun updateItems(items: List<AwemeState>, isAutoLoadMore: Boolean, pageName: String) =
        preloadVideos(items.map { createPlayRequest(it.aweme) }, isAutoLoadMore, pageName)

    /**
     * Each call asks ServiceRegistry for the PlayerLifecycle service and lets it build the request
     * for that aweme. updateItems calls this once per delivered item.
     */
    fun createPlayRequest(aweme: Aweme): PlayRequest {
        return ServiceRegistry.instance.getService(PlayerLifecycle::class.java)
            .createPlayer(aweme)
    }

    sealed class PlaybackState {
        object Initial : PlaybackState()
        object Foreground : PlaybackState()
        object Background : PlaybackState()
    }

    /**
     * Starts at Initial and moves to Foreground or Background only through play and pause.
     * playbackStateHolder refers to this same object, so observers of either one see every change.
     */
    val playbackState = VersionedLiveData<PlaybackState>(PlaybackState.Initial)
    val playbackStateHolder = playbackState

    val sharedPlayer by sharedPlayerLazy

    /** The pre-render helper's name for the shared player. */
    fun getPlayerEngine() = sharedPlayer

    /** The feed views' name for the shared player. */
    val sharedPlayer2 get() = sharedPlayer

    /**
     * Reading playState forces the shared player to be created if it has not been built yet.
     */
    private fun isReleased() = sharedPlayer.playState == PlayState.STATE_RELEASE

    /**
     * Set by outside code. While it is null, status changes do not advance and release does
     * nothing.
     */
    var playerHandle: AutoPlayHelper? = null

    /**
     * Created along with the helper and shared through getDurationTracker. Only the onPlayStart
     * callback feeds it here.
     */
    private val durationTracker = PlayDurationTracker()

    fun getDurationTracker() = durationTracker

    fun getPlayerManager() = playerHandle

    // The mix feed's forms: the player, its listeners and the auto-play helper.
    fun player() = sharedPlayer

    fun addPlayerListener(listener: PlayStatusListener) = addStatusListener(listener)

    fun removePlayerListener(listener: PlayStatusListener) = removeStatusListener(listener)

    fun autoPlayHelper() = playerHandle

    fun currentPlayer() = playerHandle

    /** The feed fragments' name for this controller. */
    val player: IPlayerController get() = this

    /** Set from the page config (FeedListViewModel.initFromBundle). */
    var ignorePageStatusControl = false

    override fun setLooping(looping: Boolean) {
        started = looping
    }

    var started = false

    val isStarted get() = started

    /**
     * Both checks read the shared player's state directly, unlike play and pause, which never call
     * into the player.
     */
    override fun isPlaying(): Boolean {
        return sharedPlayer.playState == PlayState.STATE_START
    }

    override fun isPaused(): Boolean {
        return sharedPlayer.playState == PlayState.STATE_PAUSE
    }

    /**
     * Only publishes Foreground. Whatever observes playbackState must start the player, because
     * this method does not.
     */
    override fun play() {
        playbackState.value = PlaybackState.Foreground
    }

    override fun pause() {
        playbackState.value = PlaybackState.Background
    }

    /**
     * Does not free the shared player. It only asks the auto-play helper, if one is set, to
     * restore auto-play.
     */
    override fun release() {
        playerHandle?.restoreAutoPlay()
    }

}
