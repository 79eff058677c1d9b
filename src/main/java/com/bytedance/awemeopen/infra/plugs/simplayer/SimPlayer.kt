/*
 * Adapts a SimKit IPlayer to the host's PlayerController and acts as the IPlayerHost it renders
 * into. The constructor initializes SimKit, creates the player and installs one IPlayListener.
 * That listener translates SimKit callbacks into calls on whichever PlayerListener is set at that
 * moment, so setPlayerListener may come before or after playback starts. Requests reach the player
 * through SimKitHelper, from preload for playlists and from setVideoInfo for a single video. The
 * control and query methods forward to the player or its video info provider.
 */
package com.bytedance.awemeopen.infra.plugs.simplayer

import android.app.Application
import android.graphics.Bitmap
import android.view.Surface
import android.widget.FrameLayout
import com.bytedance.awemeopen.servicesapi.BdpServiceLocator
import com.bytedance.awemeopen.servicesapi.context.AoHostService
import com.bytedance.awemeopen.servicesapi.log.AoLogService
import com.bytedance.awemeopen.servicesapi.player.PlayerController
import com.bytedance.awemeopen.servicesapi.player.PlayerInfo
import com.bytedance.awemeopen.servicesapi.player.PlayerListener
import com.bytedance.awemeopen.servicesapi.player.PlayerOptions2
import com.bytedance.awemeopen.servicesapi.player.PlayerStatus
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.ss.android.ugc.aweme.simkit.ISimKitService
import com.ss.android.ugc.aweme.simkit.api.IPlayListener
import com.ss.android.ugc.aweme.simkit.api.IPlayer
import com.ss.android.ugc.aweme.simkit.api.IPlayerHost
import com.ss.android.ugc.playerkit.model.MediaError
import com.ss.android.ugc.playerkit.model.PlayerFirstFrameEvent

class SimPlayer(options: PlayerOptions2?) : PlayerController, IPlayerHost {

    val application: Application
    private var surface: Surface? = null
    private var playContainer: FrameLayout? = null
    private var player: IPlayer

    private var listener: PlayerListener? = null

    private var currentKey: String? = null

    init {
        application =
            BdpServiceLocator.getService(AoHostService::class.java).getApplication()
        SimKitHelper.initSimKit(application, options)
        player = ISimKitService.get().createPlayer()
        // Null source ids are passed on as "". The callbacks map as follows: prepare to
        // onVideoChanged, first frame to onUrlChanged with the event's text, buffering to
        // onLoadingChanged, buffered percent to onProgress, playing to onPrepared and pause to
        // onRelease.
        player.setOnPlayListener(object : IPlayListener {
            override fun onPlayPrepare(sourceId: String) {
                listener?.onVideoChanged(sourceId)
            }

            override fun onRenderFirstFrame(sourceId: String, event: PlayerFirstFrameEvent?) {
                listener?.onUrlChanged(sourceId, event ?.toString())
            }

            override fun onBuffering(sourceId: String?, start: Boolean) {
                listener?.onLoadingChanged(sourceId?:"", start)
            }

            override fun onBufferedPercent(
                sourceId: String?,
                bufferTo: Long,
                internal: Int
            ) {
                listener?.onProgress(sourceId?:"", bufferTo, internal)
            }

            override fun onPlayCompleted(sourceId: String?, completedCount: Int) {
                // Playback loops by restarting from the beginning
                player.seek(0F)
                player.resume()
                // The status code carries the completion count, and active tells whether playback
                // used super resolution.
                listener?.onStatusChanged(sourceId?:"", PlayerStatus().apply {
                    code = completedCount
                    active = player.getVideoInfoProvider().isPlaybackUsedSR()
                })
            }

            override fun onPlayFailed(sourceId: String?, error: MediaError?) {
                // A null error is reported with code -1 and the message "extra:null,null".
                listener?.onError(sourceId, error ?.errorCode ?:-1, "extra:${error?.errorExtra},${error?.errorInfo}")
            }

            override fun onPlaying(key: String?) {
                listener?.onPrepared()
            }

            override fun onPlayPause(key: String?) {
                listener?.onRelease()
            }

        })
        // Until setVideoInfo runs, getCurrentUrl returns this empty string.
        currentKey = ""
    }

    /**
     * A null surface is logged but still stored and passed on below.
     */
    override fun setSurface(surface: Surface?) {
        if(surface == null) {
            BdpManager.getInstance().getService(AoLogService::class.java).logE(
                "AoSimPlayer",
                "RenderTarget illegal."
            )
        }
        // Only a change from a stored surface to a different one, null included, moves the player
        // with changePlayerHost. The first surface, the same surface again, or any call while none
        // is stored goes through attach.
        if(this.surface != null && this.surface != surface) {
            this.surface = surface
            player.changePlayerHost(this)
        } else {
            this.surface = surface
            player.attach(this)
        }
    }

    /**
     * With append the requests are added to the current playlist; otherwise the playlist is
     * replaced under sceneId.
     */
    override fun preload(lists: List<PlayerInfo>, append: Boolean, sceneId: String) {
        if(append) {
            player.appendPlayList(SimKitHelper.toPlayRequests(lists))
        } else {
            player.setPlayList(sceneId, SimKitHelper.toPlayRequests(lists))
        }
    }

    override fun setPlayerListener(listener: PlayerListener?) {
        this.listener = listener
    }

    override fun setVideoInfo(request: PlayerInfo) {
        // The session key is recorded before play, so getCurrentUrl reflects the newly requested
        // video.
        currentKey = request.sessionKey
        player.play(SimKitHelper.toPlayRequest(request))
        player.getPlayState()
    }

    override fun pause() {
        player.pause()
    }

    override fun play() {
        player.resume()
    }

    override fun stop() {
        player.stop()
    }

    override fun release() {
        player.release()
        listener = null
        playContainer = null
    }

    override fun reset() {
        player.reset()
    }

    // The player seeks by percentage of the total duration
    override fun seekTo(pos: Long) {
        // Example: pos 30000 with a duration of 60000 gives 30000 / 60000 * 100 = 50.
        player.seek(pos * 1F / getDuration() * 100F)
    }

    // Starts loading the progress thumbnails
    override fun destroy() {
        player.getVideoInfoProvider().startLoadProgressThumbRx()
    }

    /**
     * Uses the same percentage conversion as seekTo, and any exception from the thumbnail lookup
     * leaves the result null.
     */
    override fun captureFrame(pos: Long): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = player.getVideoInfoProvider()
                .getProgressThumb(pos * 1F / getDuration() * 100F)
        } catch (e: Exception) {
        }
        return bitmap
    }

    override fun getCurrentPosition(): Long {
        return player.getVideoInfoProvider().getCurrentPosition()
    }

    override fun getDuration(): Long {
        return player.getVideoInfoProvider().getDuration()
    }

    override fun getPlayViewContainer(): FrameLayout? {
        return playContainer
    }

    override fun getSurface(): Surface? {
        return surface
    }

    override fun getCurrentUrl(): String? {
        return currentKey
    }

    override fun getPlayUrl(): String {
        return "simkit_ttvideoengine"
    }

    override fun getPlayerState(): Int {
        return player.getPlayState().getState()
    }

    /**
     * The parameter shadows the player field. A null layout is logged and still stored, so
     * getPlayViewContainer then returns null.
     */
    override fun attachToLayout(player: FrameLayout?) {
        if(player == null) {
            BdpManager.getInstance().getService(AoLogService::class.java).logE(
                "AoSimPlayer",
                "RenderTarget illegal."
            )
        }
        this.playContainer = player
    }

    /**
     * Neither the surface nor the request is used; the call only writes an error-level log line.
     */
    override fun setSurfaceWithInfo(surface: Surface, request: PlayerInfo) {
        BdpManager.getInstance().getService(AoLogService::class.java).logE(
            "AoSimPlayer",
            "AoSimPlayer prerender."
        )
        //Nothing to do now.
    }
}
