/*
 * A view that owns one PlayerController and renders it into the texture view held by its
 * superclass. Calls that need a drawable surface (play with a builder, seekTo, setResolution and
 * the mute setter) run at once when the texture's surface is valid and are otherwise queued in
 * pendingActions; onSurfaceTextureAvailable, reached because initView registers this class as the
 * texture listener, runs the queue in arrival order. pause and stop empty the queue, so work
 * queued before them never runs. A listener added in every constructor turns keep-screen-on on
 * when playback starts and off on pause, completion or error, and most other methods forward to
 * the player.
 */
package com.garnomex.lib.videocore.player.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import com.garnomex.lib.videocore.player.PlayerController
import com.garnomex.lib.videocore.player.VideoPlayer
import com.garnomex.lib.videocore.player.entity.PlayerEntity
import com.garnomex.lib.videocore.player.listener.PlaybackListener
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.utils.Error

open class VideoTextureContainer : TextureVideoContainer, TextureView.SurfaceTextureListener {

    /**
     * Created in each constructor and given the application context rather than the view's own.
     */
    private var player: VideoPlayer

    /**
     * Set only once a queued or direct play actually reaches the player, so it keeps the previous
     * request while a new play waits for the surface.
     */
    var playingEntity: VideoPlayer.Builder? = null
    // Actions waiting for a valid surface; run once the texture becomes available
    private val pendingActions = ArrayList<Runnable>()
    /**
     * True while flushPending is running its snapshot; a flush started during that time returns at
     * once.
     */
    private var dispatching = false
    var mute: Boolean = false
        set(value) {
            // Booleans reach the patch gate as the byte 1 or 0.
            if (PatchProxy.proxy(arrayOf<Any>((if (value) 1 else 0).toByte()), this, patchRedirect, false, 24678).isSupported) {
                return
            }
            runWhenSurfaceReady {
                applyMute(value)
            }
            // The field takes the new value at once, even while the call to the player is still
            // queued.
            field = value
        }

    constructor(context: Context) : super(context) {
        player = PlayerController(context.applicationContext)
        // Each of the three constructors registers this same listener, so a change to it must be
        // made in all three.
        player.addListener(object : PlaybackListener.MonitorAdapter() {
            override fun onStart() {
                if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24657).isSupported) {
                    return
                }
                // The adapter's own handling runs before the screen flag changes, here and in the
                // three handlers below.
                super.onStart()
                applyKeepScreen(true)
            }

            override fun onPause() {
                if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24654).isSupported) {
                    return
                }
                super.onPause()
                applyKeepScreen(false)
            }

            override fun onCompletion() {
                if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24656).isSupported) {
                    return
                }
                super.onCompletion()
                applyKeepScreen(false)
            }

            override fun onError(error: Error) {
                if (PatchProxy.proxy(arrayOf<Any>(error), this, patchRedirect, false, 24655).isSupported) {
                    return
                }
                super.onError(error)
                applyKeepScreen(false)
            }
        })
        player.setLooping(mute)
        // Without this, the texture callbacks never reach this class and anything queued for the
        // surface never runs.
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        player = PlayerController(context.applicationContext)
        player.addListener(object : PlaybackListener.MonitorAdapter() {
            override fun onStart() {
                if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24657).isSupported) {
                    return
                }
                super.onStart()
                applyKeepScreen(true)
            }

            override fun onPause() {
                if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24654).isSupported) {
                    return
                }
                super.onPause()
                applyKeepScreen(false)
            }

            override fun onCompletion() {
                if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24656).isSupported) {
                    return
                }
                super.onCompletion()
                applyKeepScreen(false)
            }

            override fun onError(error: Error) {
                if (PatchProxy.proxy(arrayOf<Any>(error), this, patchRedirect, false, 24655).isSupported) {
                    return
                }
                super.onError(error)
                applyKeepScreen(false)
            }
        })
        player.setLooping(mute)
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        player = PlayerController(context.applicationContext)
        player.addListener(object : PlaybackListener.MonitorAdapter() {
            override fun onStart() {
                if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24657).isSupported) {
                    return
                }
                super.onStart()
                applyKeepScreen(true)
            }

            override fun onPause() {
                if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24654).isSupported) {
                    return
                }
                super.onPause()
                applyKeepScreen(false)
            }

            override fun onCompletion() {
                if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24656).isSupported) {
                    return
                }
                super.onCompletion()
                applyKeepScreen(false)
            }

            override fun onError(error: Error) {
                if (PatchProxy.proxy(arrayOf<Any>(error), this, patchRedirect, false, 24655).isSupported) {
                    return
                }
                super.onError(error)
                applyKeepScreen(false)
            }
        })
        player.setLooping(mute)
        initView(context)
    }

    fun initView(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any>(context), this, patchRedirect, false, 24685).isSupported) {
            return
        }
        // Lets the container take focus, including from touch.
        isFocusable = true
        isFocusableInTouchMode = true
        // The link that makes onSurfaceTextureAvailable and onSurfaceTextureDestroyed fire on this
        // class.
        textureVideoView.surfaceTextureListener = this
    }

    /**
     * Starts a new request, waiting for the surface if needed, unlike play() with no argument,
     * which acts on the player at once.
     */
    fun play(entity: VideoPlayer.Builder) {
        if (PatchProxy.proxy(arrayOf<Any>(entity), this, patchRedirect, false, 24669).isSupported) {
            return
        }
        runWhenSurfaceReady { applyAndPlay(entity) }
    }

    fun addListener(listener: PlaybackListener) {
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, patchRedirect, false, 24694).isSupported) {
            return
        }
        // Listeners go to the player, next to the keep-screen listener added in the constructors.
        player.addListener(listener)
    }

    fun removeListener(listener: PlaybackListener) {
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, patchRedirect, false, 24696).isSupported) {
            return
        }
        player.removeListener(listener)
    }

    fun play() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24684).isSupported) {
            return
        }
        // Goes straight to the player with no surface check and nothing queued.
        player.play()
    }

    fun pause() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24674).isSupported) {
            return
        }
        // Dropping the queue first means a play still waiting for the surface is cancelled, not
        // started later.
        clearPending()
        player.pause()
    }

    fun stop() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24680).isSupported) {
            return
        }

        // Unlike pause, the player is stopped before the queue is cleared; both leave no queued
        // work behind.
        player.stop()
        clearPending()
    }

    fun reset(): Boolean {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24677)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Boolean
        }
        player.reset()
        // reset and resume always report true, whatever the player does; release instead returns
        // the player's isReleased state after the call.
        return true
    }

    fun resume(): Boolean {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24661)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Boolean
        }
        player.resume()
        return true
    }

    fun release(): Boolean {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24688)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Boolean
        }
        player.release()
        // Read after the call, so false means the player did not reach the released state.
        return player.isReleased()
    }

    fun isPlaying(): Boolean {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24670)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Boolean
        }
        // Forwarded straight to the player, like the getters below it.
        return player.isPlaying()
    }

    fun supportQualities(): Array<Resolution>? {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24673)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Array<Resolution>?
        }
        return player.getSupportedResolutions()
    }

    fun getCurrentPlaybackTime(): Int {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24658)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Int
        }
        return player.getWidth2()
    }

    fun getDuration(): Int {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24668)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Int
        }
        return player.getHeight2()
    }

    fun getVolume(): Float {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24666)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Float
        }
        return player.getVolume2()
    }

    fun getPlaybackState(): Int {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24687)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Int
        }
        return player.getBufferPercent()
    }

    fun getCurrentDefinition(): Resolution? {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24695)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Resolution?
        }
        return player.getResolution()
    }

    fun getLoadedProgress(): Long {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24691)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Long
        }
        return player.getDuration2()
    }

    fun getPlayerVideoHeight(): Int {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24681)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Int
        }
        return player.getVideoWidth2()
    }

    fun getPlayerVideoWidth(): Int {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24671)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Int
        }
        return player.getVideoHeight2()
    }

    /** Plays what the resolver gave: a local file, a URL, a raw resource, or a video id with its data source. */
    fun setDataSource(entity: PlayerEntity) {
        // Goes through play(builder), so a data source set before the texture exists is queued
        // like any other play.
        play(VideoPlayer.Builder().setLocalUrl(entity.localUrl).setUrl(entity.videoUrl).setRawResId(entity.resId)
            .setVid(entity.videoId).setDataSource(entity.dataSource))
    }

    /** An engine option (the player keeps it for an engine made later). */
    fun setIntOption(key: Int, value: Int) {
        player.setSize(key, value)
    }

    fun isCompleted(): Boolean {
        return player.isLooping()
    }

    fun setSize(width: Int, height: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(Integer.valueOf(width), Integer.valueOf(height)), this, patchRedirect, false, 24672).isSupported) {
            return
        }
        // Passed to the player directly, with no wait for the surface.
        player.setSize(width, height)
    }

    fun setVolume(left: Float, right: Float) {
        if (PatchProxy.proxy(arrayOf<Any>(left, right), this, patchRedirect, false, 24682).isSupported) {
            return
        }
        // Applied at once, unlike the mute setter, which waits for the surface.
        player.setVolume(left, right)
    }

    fun seekTo(position: Long) {
        if (PatchProxy.proxy(arrayOf<Any>(position), this, patchRedirect, false, 24676).isSupported) {
            return
        }
        // If a play is already queued, the seek runs after it, since the queue keeps arrival
        // order.
        runWhenSurfaceReady { applySeek(position) }
    }

    fun setResolution(resolution: Resolution) {
        if (PatchProxy.proxy(arrayOf<Any>(resolution), this, patchRedirect, false, 24665).isSupported) {
            return
        }
        // Deferred the same way as seekTo.
        runWhenSurfaceReady { applyDefinition(resolution) }
    }

    fun getTextureVisibility(): Int {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24692)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Int
        }
        // Read from the texture view, not from the container.
        return textureVideoView.visibility
    }

    fun setTextureVisibility(visibility: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(Integer.valueOf(visibility)), this, patchRedirect, false, 24675).isSupported) {
            return
        }
        // Only the texture view's visibility changes; playback and the queue are not touched.
        textureVideoView.visibility = visibility
    }

    private fun applyKeepScreen(checked: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>((if (checked) 1 else 0).toByte()), this, patchRedirect, false, 24662).isSupported) {
            return
        }
        Logger.d(
            TAG,
            "setKeepScreenOn#$checked"
        )
        // keepScreenOn on the texture view keeps the display awake while that view is shown in a
        // window.
        textureVideoView.keepScreenOn = checked
    }

    private fun applySeek(position: Long) {
        if (PatchProxy.proxy(arrayOf<Any>(position), this, patchRedirect, false, 24683).isSupported) {
            return
        }

        // Runs only through seekTo's queued or immediate action; the position is passed on
        // unchanged.
        player.seekTo(position)
    }

    private fun applyMute(mute: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>((if (mute) 1 else 0).toByte()), this, patchRedirect, false, 24693).isSupported) {
            return
        }
        player.setLooping(mute)
    }

    private fun applyDefinition(resolution: Resolution) {
        if (PatchProxy.proxy(arrayOf<Any>(resolution), this, patchRedirect, false, 24660).isSupported) {
            return
        }
        // Runs only through setResolution's queued or immediate action.
        player.setResolution(resolution)
    }

    /**
     * Reached only from the action that play(builder) hands to runWhenSurfaceReady, never directly
     * by callers of the class.
     */
    private fun applyAndPlay(request: VideoPlayer.Builder) {
        if (PatchProxy.proxy(arrayOf<Any>(request), this, patchRedirect, false, 24690).isSupported) {
            return
        }
        // The surface is handed over before playWith, so the player has somewhere to draw when the
        // request starts.
        player.setSurface(textureVideoView.surface)
        player.playWith(request)
        playingEntity = request
    }

    /**
     * The single gate for surface-bound work: play(builder), seekTo, setResolution and the mute
     * setter all pass through here, and enqueue is reached only from here.
     */
    private fun runWhenSurfaceReady(action: Runnable) {
        if (PatchProxy.proxy(arrayOf<Any>(action), this, patchRedirect, false, 24663).isSupported) {
            return
        }
        // A missing surface and one that is no longer valid are treated alike: the action waits.
        val surface = textureVideoView.surface
        if (surface != null && surface.isValid) action.run() else enqueue(action)
    }

    /**
     * Called from onSurfaceTextureAvailable; returns at once when nothing is queued or a flush is
     * already under way.
     */
    private fun flushPending() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24667).isSupported) {
            return
        }
        if (dispatching || pendingActions.isEmpty()) {
            return
        }
        dispatching = true
        // Walking a copy keeps the loop free of ConcurrentModificationException if an action adds
        // to the queue.
        val snapshot = ArrayList(pendingActions)
        for (action in snapshot) {
            action.run()
        }
        // Cleared after the loop, so each queued action runs once per flush.
        pendingActions.clear()
        dispatching = false
    }

    private fun clearPending() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24664).isSupported) {
            return
        }
        // Dropped actions are gone for good; nothing records that they were cancelled.
        pendingActions.clear()
    }

    private fun enqueue(action: Runnable) {
        if (PatchProxy.proxy(arrayOf<Any>(action), this, patchRedirect, false, 24659).isSupported) {
            return
        }
        pendingActions.add(action)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        val patchRedirectResult =
            PatchProxy.proxy(arrayOf<Any>(surface), this, patchRedirect, false, 24679)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Boolean
        }
        // The queue is kept here, so anything still waiting runs when a new texture becomes
        // available.
        applyKeepScreen(false)
        // Per the TextureView contract, false tells the view not to release the SurfaceTexture
        // itself.
        return false
    }

    override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any>(st, Integer.valueOf(width), Integer.valueOf(height)),
                this,
                patchRedirect,
                false,
                24689
            ).isSupported
        ) {
            return
        }

        // The screen is kept awake as soon as the texture exists, before any queued play has run.
        applyKeepScreen(true)
        flushPending()
    }

    /**
     * Size changes and frame updates need no action here.
     */
    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {}
    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}

    companion object {
        var patchRedirect: ChangeQuickRedirect? = null
        /**
         * Tag for the Logger.d line written on each keep-screen change.
         */
        private const val TAG = "VideoViewContainer"
    }


}
