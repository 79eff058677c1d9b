/*
 * Drives one video player view as a component: it builds the player surface once, answers playback
 * events from the host, and reports the player's own callbacks back as events. A "play" event
 * stores the video id and starts an async resolve, and onSuccess then configures the view, gives
 * it the resolved source and attaches the shared playback listener. The listener times
 * preparation, reports success or failure to PlayMonitor, and on first render applies any seek
 * position restored from a Bundle. Host lifecycle callbacks hide or show the texture according to
 * playback options.
 */
package com.garnomex.lib.videocore.audiofocus

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.component2.ComponentLifecycle
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.PlayerExtensions
import com.garnomex.lib.videocore.layer.Layer
import com.garnomex.lib.videocore.layer.SimpleLayer
import com.garnomex.lib.videocore.monitor.PlayMonitor
import com.garnomex.lib.videocore.player.listener.PlaybackListener
import com.garnomex.lib.videocore.player.view.VideoTextureContainer
import com.garnomex.lib.videocore.resolver.Resolver
import com.garnomex.lib.videocore.resolver.ResolveException
import com.garnomex.lib.videocore.resolver.sign.ResolveParams
import com.garnomex.lib.videocore.resolver.sign.ResolveResult
import com.garnomex.lib.videocore.resolver.sign.UrlResolver
import com.bytedance.common.utility.Logger
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.log.VideoEventManager
import com.ss.ttvideoengine.utils.Error

/**
 * Acts as its own resolve callback, so every resolveCurrentVideo call ends in onSuccess or onError
 * here.
 */
class RootVideoComponent : Component(), ComponentLifecycle,
    Resolver.ResolveCallback<ResolveResult> {

    companion object {
        const val TAG = "RootVideoComponent"
        const val POS_BEFORE_RECYCLED_KEY = "pos_before_recycled"
        /**
         * Sends the renderer-start event with a true flag, which separates it from the false flag
         * that the real render callback sends.
         */
        private fun postRendererStart(component: RootVideoComponent) {
            PlayerExtensions.sendEvent(
                component,
                "video_renderer_start",
                true,
                System.currentTimeMillis()
            )
        }
    }

    /**
     * Position from a Bundle in milliseconds, waiting for the next render start; zero means
     * nothing to restore.
     */
    private var pendingSeekPosition: Int = 0
    /**
     * Same object as the holder's layer view, kept typed so event handlers can call the player
     * directly.
     */
    private var player: VideoTextureContainer? = null
    /**
     * One listener instance, built at construction, shared by every data source set in onSuccess.
     */
    private val playerListener: PlaybackListener = createPlaybackListener()
    private var holder: SimpleLayer? = null
    /**
     * Resolves a video id into a ResolveResult and calls back with the result.
     */
    private val resolver = UrlResolver()

    /**
     * The view and layer are created only on the first attach; a later attach reuses them and only
     * posts a renderer-start event to the host.
     */
    override fun attachHost(host: ComponentHost) {
        super.attachHost(host)
        VideoEventManager.instance.setListener(VideoEventLogger(context3))
        if (holder == null) {
            val view = VideoTextureContainer(context3)
            player = view
            holder = SimpleLayer(view, 50)
        } else {
            PlayerExtensions.postToHost(this) { postRendererStart(this) }
        }
    }

    override fun detachHost(host: ComponentHost) {
        super.detachHost(host)
        // The layer view is removed from its old parent so that a later attach can add the same
        // view again.
        val view = holder?.getLayerView() ?: return
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Names of the events that onEvent acts on; any other name falls through the when with no
     * effect.
     */
    override fun getSupportedEvents(): Array<String> {
        return arrayOf(
            "play",
            "resume",
            "pause",
            "seek",
            "set_volume",
            "update_video_state",
            "current_position",
            "duration",
            "mute",
            "video_params_update",
            "switch_quality",
            "register_video_monitor",
            "unregister_video_monitor",
            "stop_playback"
        )
    }

    /**
     * Host lifecycle names this component listens for, handled by the onStart, onStop, onResume2
     * and onPause2 overrides.
     */
    override fun getObservedEvents(): Array<String> {
        return arrayOf(
            "onStop",
            "onStart",
            "onPause",
            "onResume"
        )
    }

    /**
     * The texture is made visible again only if it is GONE now and the stop option is on, so a
     * texture hidden for another reason stays as it is.
     */
    override fun onStart() {
        super.onStart()
        if (player?.getTextureVisibility() == View.GONE && stateHolder.playbackOptions
                .hideTextureOnStop
        ) {
            Logger.i(TAG, "set texture view visible when return from background.")
            player?.setTextureVisibility(View.VISIBLE)
        }
    }

    override fun onStop() {
        super.onStop()
        if (stateHolder.playbackOptions.hideTextureOnStop) {
            Logger.i(TAG, "set texture view gone when going to background.")
            player?.setTextureVisibility(View.GONE)
        }
    }

    /**
     * Mirrors onStart but follows hideTextureOnPause, so pause and stop hiding can be switched on
     * separately.
     */
    override fun onResume2() {
        super.onResume2()
        if (player?.getTextureVisibility() == View.GONE && stateHolder.playbackOptions
                .hideTextureOnPause
        ) {
            Logger.i(TAG, "set texture view visible when return from background.")
            player?.setTextureVisibility(View.VISIBLE)
        }
    }

    override fun onPause2() {
        super.onPause2()
        if (stateHolder.playbackOptions.hideTextureOnPause) {
            Logger.i(TAG, "set texture view gone when going to background.")
            player?.setTextureVisibility(View.GONE)
        }
    }

    /**
     * Handlers that fetch a required argument use return inside apply, which leaves onEvent at
     * once when the argument is absent.
     */
    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "resume" -> player?.play()
            "pause" -> player?.pause()
            "duration" -> event.extra = player?.getDuration()
            "current_position" -> event.extra = currentPosition
            "seek" -> {
                player?.apply {
                    val pos = event.getNonNullArg<Int?>(0) ?: return
                    // Negative positions are clamped, so seek(-500) seeks to 0.
                    seekTo(Math.max(pos, 0).toLong())
                }
            }
            "play" -> {
                val vid = event.getArg(0, "")
                // An empty vid keeps the previous stateHolder.vid, so "play" with no argument
                // resolves the current video again.
                if (vid.isNotEmpty()) stateHolder.vid = vid
                resolveCurrentVideo()
            }
            "set_volume" -> {
                val vol = event.getArg(0, -1f)
                // The default of -1 means a missing volume is ignored; both channels get the same
                // value.
                if (vol >= 0) player?.setVolume(vol, vol)
            }
            "mute" -> {
                player?.apply {
                    // With no argument the default is the inverse of the current state, so a bare
                    // "mute" toggles it.
                    val muted = event.getArg(0, !mute)
                    mute = muted
                }
            }
            "register_video_monitor" -> {
                player?.apply {
                    val listener = event.getNonNullArg<PlaybackListener>(0) ?: return
                    addListener(listener)
                }
            }
            "unregister_video_monitor" -> {
                player?.apply {
                    val listener = event.getNonNullArg<PlaybackListener>(0) ?: return
                    removeListener(listener)
                }
            }
            "update_video_state" -> {
                // Writes a snapshot of playback values into playerState rather than returning them
                // on the event.
                publishPlaybackInfo()
            }
            "video_params_update" -> {
                player?.setVideoSize(stateHolder.videoWidth, stateHolder.videoHeight)
            }
            "stop_playback" -> onDetach()
            "switch_quality" -> {
                player?.apply {
                    val res = event.getNonNullArg<Resolution?>(0) ?: return
                    setResolution(res)
                }
            }
        }
    }

    /**
     * Pauses and then stops the view; "stop_playback" and onPause also end here.
     */
    override fun onDetach() {
        super.onDetach()
        (holder?.getLayerView() as? VideoTextureContainer)?.apply {
            pause()
            stop()
        }
    }

    override fun getLayerHolder(): Layer? {
        return holder
    }

    /**
     * The result is stored before the view check, so it is kept even when no player view exists.
     */
    override fun onSuccess(result: ResolveResult) {
        stateHolder.resolver = result
        val videoView = (holder?.getLayerView() as? VideoTextureContainer) ?: return
        val playingEntity = videoView.playingEntity
        val vid = stateHolder.vid
        // Stops the old playback only when the view holds a different, non-empty vid; the same vid
        // is configured again without a stop.
        if (playingEntity != null && !TextUtils.isEmpty(playingEntity.vid)
            && playingEntity.vid != vid
        ) videoView.stop()
        val options = stateHolder.playbackOptions
        // Integer options are set before setDataSource so that they are in place when the new
        // source is loaded.
        if (options.autoPlay) {
            videoView.setIntOption(160, 1)
            videoView.setIntOption(21, 1)
        }
        if (options.cacheEnabled) videoView.setIntOption(400, 1)
        videoView.setVideoSize(stateHolder.videoWidth, stateHolder.videoHeight)
        videoView.setDataSource(result.playerEntity)
        videoView.setResolution(options.definition)
        videoView.mute = options.isMuted
        // Registers the shared listener on each successful resolve.
        videoView.addListener(playerListener)
    }

    /**
     * A resolve failure surfaces to the host as the same "video_error" event that the player
     * listener sends.
     */
    override fun onError(exception: ResolveException) {
        PlayerExtensions.sendEvent(this, "video_error")
    }

    /**
     * Writes the current playback position into the Bundle under POS_BEFORE_RECYCLED_KEY.
     */
    override fun onStart(bundle: Bundle) {
        bundle.putInt(POS_BEFORE_RECYCLED_KEY, PlayerExtensions.getPlaybackPosition(this))
    }

    /**
     * Reads the saved position, defaulting to 0, and resolves again; the seek itself waits for
     * onRenderStart.
     */
    override fun onSaveState(bundle: Bundle) {
        pendingSeekPosition = bundle.getInt(POS_BEFORE_RECYCLED_KEY, 0)
        resolveCurrentVideo()
    }

    override fun onPause() {
        onDetach()
    }

    /**
     * Sends the current vid and resolveExtra; the result comes back asynchronously through
     * onSuccess or onError.
     */
    private fun resolveCurrentVideo() {
        Logger.i(TAG, "playing vid -> ${stateHolder.vid}")
        resolver.resolve(ResolveParams(stateHolder.vid, stateHolder.resolveExtra), this)
    }

    private fun publishPlaybackInfo() {
        val duration = player?.getDuration() ?: 0
        val position = currentPosition

        playerState.put("current_position", position)
        playerState.put("duration", duration)
        // Loaded progress is read as a percentage of duration, so 40 with a duration of 60000
        // gives 24000.
        playerState.put(
            "buffered_progress",
            (player?.getLoadedProgress() ?: 0L) / 100f * duration
        )
        // Each value falls back to 0, false or null when no player exists.
        playerState.put("play_state", player?.getPlaybackState() ?: 0)
        playerState.put("current_quality", player?.getCurrentDefinition())
        playerState.put("support_qualities", player?.supportQualities())
        playerState.put("is_muted", player?.mute ?: false)
        playerState.put("video_width", stateHolder.videoWidth)
        playerState.put("video_height", stateHolder.videoHeight)
        playerState.put("is_completed", player?.isCompleted() == true)
    }

    // 播放完成时返回总时长，否则返回当前播放时间
    private val currentPosition: Int
        get() = if (player?.isCompleted() == true) player?.getDuration() ?: 0 else player?.getCurrentPlaybackTime()
            ?: 0

    /**
     * Adapter-based listener that turns player callbacks into host events and PlayMonitor reports.
     */
    private fun createPlaybackListener() = object : PlaybackListener.MonitorAdapter() {

        // Set in onPrepare and read in onPrepared to measure how long preparation took.
        private var startTime = 0L

        override fun onPrepare() {
            super.onPrepare()
            startTime = System.currentTimeMillis()
        }

        override fun onPlay() {
            super.onPlay()
            PlayerExtensions.sendEvent(this@RootVideoComponent, "video_resume")
        }

        override fun onCompletion() {
            super.onCompletion()
            PlayerExtensions.sendEvent(this@RootVideoComponent, "video_complete")
        }

        override fun onBufferingStart() {
            super.onBufferingStart()
            PlayerExtensions.sendEvent(this@RootVideoComponent, "buffering_start")
        }

        override fun onBufferingEnd() {
            super.onBufferingEnd()
            PlayerExtensions.sendEvent(this@RootVideoComponent, "buffering_end")
        }

        override fun onPrepared() {
            super.onPrepared()
            PlayerExtensions.sendEvent(this@RootVideoComponent, "video_prepared")
            // The prepare time is the wall-clock gap since onPrepare, for example 1200 to 1650
            // gives 450 ms.
            PlayMonitor.reportPrepareTime((System.currentTimeMillis() - startTime).toFloat())
        }

        override fun onPause() {
            super.onPause()
            PlayerExtensions.sendEvent(this@RootVideoComponent, "video_pause")
        }

        override fun onStop() {
            super.onStop()
            PlayerExtensions.sendEvent(this@RootVideoComponent, "video_stop")
        }

        override fun onRelease() {
            super.onRelease()
            PlayerExtensions.sendEvent(this@RootVideoComponent, "video_release")
        }

        override fun onError(error: Error?) {
            super.onError(error)
            PlayerExtensions.sendEvent(this@RootVideoComponent, "video_error")
            // Reported with code -1 when the error is null, otherwise with its own code and its
            // text under "msg".
            PlayMonitor.reportPlaySuccess(
                stateHolder.vid, if (error == null) -1 else error.code, mapOf(
                    Pair("msg", error?.toString())
                )
            )
        }

        override fun onPlayFail(errorCode: Int) {
            super.onPlayFail(errorCode)
            // Any exception thrown while reporting is only printed, so the callback never throws.
            try {
                PlayMonitor.reportPlayFail(errorCode, stateHolder.vid)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onRenderStart() {
            super.onRenderStart()
            PlayerExtensions.sendEvent(
                this@RootVideoComponent,
                "video_renderer_start",
                false,
                System.currentTimeMillis()
            )
            // Code 1 marks a successful start, in contrast to the error codes sent from onError.
            PlayMonitor.reportPlaySuccess(stateHolder.vid, 1, null)
            //恢复回收前保存的播放位置
            if (pendingSeekPosition > 0) {
                player?.seekTo(pendingSeekPosition.toLong())
                // Reset after use so that later render starts do not seek back to the saved
                // position.
                pendingSeekPosition = 0
            }
        }
    }
}
