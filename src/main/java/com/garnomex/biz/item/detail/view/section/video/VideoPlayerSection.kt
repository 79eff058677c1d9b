/*
 * Embeds a video player in an item detail page and keeps it in step with the host's lifecycle, the
 * loaded Complex item data and video events. Playback can start early in ON_CREATE from the vid in
 * the bundle's optional params, or later once a Complex arrives; both paths build VideoParams,
 * store them in videoParams, and create the player through attachComponents. Events travel both
 * ways: events from the host are passed to the player, and events from the player are handled here
 * and then sent back to the host unless they came from the host. Every method first asks
 * PatchProxy, using changeQuickRedirect, whether the call is handled elsewhere, and returns early
 * if so.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.calvito.bcywebview.base.view.a.a.MediaActionBar
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.view.section.BaseSection
import com.garnomex.biz.item.network.ItemDataCallback
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.comment.BaseViewComment
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.video.VideoPlayerFactory
import com.garnomex.commonbiz.video.components.danmaku.DanmakuParams
import com.garnomex.commonbiz.video.components.danmaku.config.DanmakuConfigFactory
import com.garnomex.commonbiz.video.components.danmaku.operation.input.KeyboardUtils
import com.garnomex.commonbiz.video.components.endpage.EndPageParams
import com.garnomex.commonbiz.video.components.history.HistoryParams
import com.garnomex.commonbiz.video.components.like.LikeState
import com.garnomex.commonbiz.video.components.network.VideoPlaybackSettings
import com.garnomex.commonbiz.video.settings.VideoSettings
import com.garnomex.commonbiz.video.ui.list.ReusableComponentsHelper
import com.garnomex.commonbiz.video.util.setMute
import com.garnomex.lib.base.utils.safeToInt
import com.garnomex.lib.videocore.VideoPlayer
import com.garnomex.lib.videocore.component.IComponent
import com.garnomex.lib.videocore.event.EventBus2
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.params.VideoParams
import com.garnomex.lib.videocore.registry.ComponentRegistry
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * itemId becomes the sceneTag of params built in startPlayback; container must hold both the
 * player_container and video_area views, which are looked up once at construction.
 */
class VideoPlayerSection(private val itemId: String, private val container: ViewGroup) : BaseSection() {
    private val playerContainer: ViewGroup = container.findViewById(R.id.player_container)
    private val videoArea: ViewGroup = container.findViewById(R.id.video_area)
    /**
     * Created lazily by checkVideoStatus the first time a status message must be shown, and
     * dropped again once a later check finds no message.
     */
    private var mediaActionBar: MediaActionBar? = null

    /**
     * Null until attachComponents creates a player, and set back to null by releasePlayer, so
     * every use goes through a safe call.
     */
    private var player: VideoPlayer? = null

    /**
     * Holds components restored from ReusableComponentsHelper while a reused player is alive, so
     * that destroyPlayer can detach them and save them again.
     */
    private var components: Collection<IComponent>? = null

    /**
     * The latest Complex passed to applyComplexStatus; it is null until one arrives, and the
     * checks below treat that case as "no restrictions yet".
     */
    private var complex: Complex? = null

    /**
     * The params of the current player; attachComponents returns without creating a player while
     * this is null, and updateRecommendVideo adds its end-page child to it.
     */
    private var videoParams: VideoParams? = null

    private var optionalParam: GoDetailOptionalParam? = null // videoWidth, videoHeight, vid

    /**
     * Passed to HistoryParams when createPlayer builds a new player.
     */
    private var playMode: Int = 0

    /**
     * Read from the launch bundle, with "" when absent, and put into the player params as
     * "action_source".
     */
    private var actionSource: String = ""

    /**
     * Hash codes of events the host has delivered through onEvent; the player receiver checks this
     * set so that those events are not sent back to the host.
     */
    private val handledEventHashes: HashSet<Int> = HashSet()

    init {
        // Registers with the global EventBus so that onGalleryOpened receives events; only
        // destroyPlayer unregisters it, so the ON_DESTROY event must reach this section.
        EventBus.getDefault().register(this)
    }

    /**
     * Maps host lifecycle events onto the player; ON_CREATE may already start playback, while the
     * later events act only on a player that exists.
     */
    override fun onLifecycleEvent(lifecycle: Lifecycle.Event, bundle: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(lifecycle, bundle), this, changeQuickRedirect, false, 8376).isSupported) {
            return
        }
        when (lifecycle) {
            Lifecycle.Event.ON_CREATE -> {
                readArguments(bundle)
            }
            Lifecycle.Event.ON_START -> {
                player?.onStart()
            }
            Lifecycle.Event.ON_RESUME -> {
                player?.onResume2()
            }
            Lifecycle.Event.ON_PAUSE -> {
                pausePlayer()
            }
            Lifecycle.Event.ON_STOP -> {
                stopPlayer()
            }
            Lifecycle.Event.ON_DESTROY -> {
                destroyPlayer()
            }
            else -> {
            }
        }
    }

    /**
     * Records the event's hash before dispatching it to the player, so that when the player's
     * receiver sees the same event it is handled but not forwarded to the host again.
     */
    override fun onEvent(event: VideoEvent) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 8385).isSupported) {
            return
        }
        super.onEvent(event)
        handledEventHashes.add(event.hashCode())

        player?.dispatchEvent(event)

        handleVideoEvent(event)
    }

    /**
     * Only menu id 108 is consumed here, by asking the player to show danmaku settings; other ids
     * return false so the host can handle them.
     */
    override fun onMenuItemSelected(menuItem: MenuItem2): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(menuItem), this, changeQuickRedirect, false, 8366)
        if (result.isSupported) {
            return result.result as Boolean
        }
        super.onMenuItemSelected(menuItem)
        return when (menuItem.id) {
            108 -> {
                player?.dispatchEvent(VideoEvent.create("show_danmaku_settings"))
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Reports whether the player consumed a back press; with no player it returns false.
     */
    override fun isActive(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8367)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return player?.onBackPressed() ?: false
    }

    override fun onConfigurationChanged(config: Configuration) {
        if (PatchProxy.proxy(arrayOf<Any?>(config), this, changeQuickRedirect, false, 8369).isSupported) {
            return
        }
        super.onConfigurationChanged(config)
        player?.onConfigChanged(config)
        // The keyboard is hidden on rotation so that any open danmaku input does not stay up
        // against the new layout.
        KeyboardUtils.hideKeyboard(getContext(), videoArea, 0)
    }

    override fun onComplexLoaded(complex: Complex) {
        if (PatchProxy.proxy(arrayOf<Any?>(complex), this, changeQuickRedirect, false, 8370).isSupported) {
            return
        }
        applyComplexStatus(complex)
    }

    /**
     * Unlike onComplexLoaded this also calls super first; both then re-run the status check and
     * the player setup for the new data.
     */
    override fun onComplexChanged(complex: Complex) {
        if (PatchProxy.proxy(arrayOf<Any?>(complex), this, changeQuickRedirect, false, 8373).isSupported) {
            return
        }
        super.onComplexChanged(complex)
        applyComplexStatus(complex)
    }

    /**
     * Pauses playback whenever a gallery is opened, delivered through the EventBus registration
     * made in init.
     */
    @Subscribe
    fun onGalleryOpened(eventViewPic: BaseViewComment.GalleryOpenedEvent) {
        if (PatchProxy.proxy(arrayOf<Any?>(eventViewPic), this, changeQuickRedirect, false, 8377).isSupported) {
            return
        }
        player?.pause()
    }

    /**
     * Handles events from both directions, since onEvent and the player receiver both call it;
     * unknown names are ignored.
     */
    private fun handleVideoEvent(event: VideoEvent) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 8381).isSupported) {
            return
        }
        when (event.name) {
            "vd_event_update_over_type" -> {
                // Uses the first argument when it is a String, so args ["x"] dispatch
                // "video_over_type" with "x", while empty args or a non-String first argument
                // dispatch "".
                val over = if (event.args.isNotEmpty()) (event.args[0] as? String)
                        ?: "" else ""
                player?.dispatchEvent(VideoEvent.create("video_over_type", over))
            }
            "vd_event_bottom_shadow_clicked" -> {
                player?.dispatchEvent(VideoEvent.create("dismiss_danmaku_input"))
            }
            "vd_event_update_recommend" -> {
                // Only recommend_rela is copied from the event's Complex into the current one;
                // nothing happens when the argument is missing, when no Complex is loaded, or when
                // the activity is finishing.
                val recommend = if (event.args.isNotEmpty()) (event.args[0] as? Complex?) else null
                if(recommend == null){
                    return
                }
                if (getActivity()?.isFinishing != true) {
                    complex?.recommend_rela = recommend.recommend_rela
                    updateRecommendVideo()
                }
            }
        }
    }

    /**
     * Stores the Complex first, because playIfReady, configurePlayerParams and
     * updateRecommendVideo all read the field; the status decides between playIfReady and
     * releasePlayer.
     */
    private fun applyComplexStatus(complex: Complex) {
        if (PatchProxy.proxy(arrayOf<Any?>(complex), this, changeQuickRedirect, false, 8387).isSupported) {
            return
        }
        this.complex = complex
        val status = complex.status
        if (!ItemDataCallback.successStatusCodes.contains(status)) {
            playIfReady()
        } else {
            releasePlayer()
        }
    }

    /**
     * Runs on ON_CREATE, which may be before any Complex exists; in that case checkVideoStatus
     * passes and startPlayback can use the bundle's vid alone.
     */
    private fun readArguments(bundle: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(bundle), this, changeQuickRedirect, false, 8362).isSupported) {
            return
        }
        optionalParam = bundle?.getParcelable("params_video_optional")
        actionSource = bundle?.getString("action_source") ?: ""
        val sourcePage: String? = bundle?.getString("param_source_page")
        // Playback starts early only when the vid is non-empty and the source page is not
        // "user_profile"; otherwise the player waits for a Complex.
        if (optionalParam?.vid?.isNotEmpty() == true && "user_profile" != sourcePage) {
            startPlayback()
        }
    }

    private fun pausePlayer() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8383).isSupported) {
            return
        }
        // Hides the keyboard before pausing so that a danmaku input is not left open while the
        // page is in the background.
        KeyboardUtils.hideKeyboard(getContext(), videoArea, 0)
        player?.onPause2()
    }

    private fun stopPlayer() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8361).isSupported) {
            return
        }
        player?.onStop()
    }

    /**
     * Restored components are detached from the player and then saved for reuse before the player
     * is released; finally the EventBus registration made in init is removed.
     */
    private fun destroyPlayer() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8372).isSupported) {
            return
        }
        player?.onDestroy2()
        if (components != null && components?.isNotEmpty() == true) {
            player?.dispatchEvent(VideoEvent.create("video_over_type", "back", true))
            components!!.forEach {
                player?.removeComponents(ComponentRegistry.getComponentName(it))
            }
            Logger.i(TAG, "save components: ${components!!.size}")
            ReusableComponentsHelper.saveComponents(components!!, 4500L)
            components = null
        }
        releasePlayer()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns true when no Complex is loaded or its statusInfoMessage is empty; otherwise it shows
     * the message over the video area, releases the player and returns false.
     */
    private fun checkVideoStatus(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 8382)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val status = complex ?: return true
        val statusInfoMessage = status.statusInfoMessage
        if (!TextUtils.isEmpty(statusInfoMessage)) {
            // The error view is inflated and attached only once; later failed checks reuse the
            // same MediaActionBar and update its message.
            if (mediaActionBar == null) {
                val errorInfoView = LayoutInflater.from(getContext()).inflate(R.layout.bcy_media_errorinfo, videoArea, false)
                videoArea.addView(errorInfoView)
                mediaActionBar = MediaActionBar(errorInfoView, SessionManager.getInstance().isSelf(status.profile?.uid))
                mediaActionBar!!.setActionListener(object : MediaActionBar.ActionListener {
                    override fun onBack() {
                        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8359).isSupported) {
                            return
                        }
                        host.detachReceiver()
                    }

                    override fun onShare() {
                        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8358).isSupported) {
                            return
                        }
                        sendEvent("controller_settings_click")
                    }
                })
            }
            mediaActionBar?.showError(statusInfoMessage)
            Logger.w(TAG, "check video status failed: $statusInfoMessage")
            releasePlayer()
            return false
        } else if (mediaActionBar?.view != null) {
            videoArea.removeView(mediaActionBar!!.view)
            mediaActionBar = null
        }
        return true
    }

    /**
     * Callers need this order: createPlayer runs only after the status check passes, because the
     * check releases any player when it fails.
     */
    private fun playIfReady() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8374).isSupported) {
            return
        }
        if (checkVideoStatus()) {
            createPlayer()
        }
    }

    /**
     * Builds the player from optionalParam's vid; it returns early when a loaded Complex has a
     * status other than 1, when the status check fails, or when a player already exists.
     */
    private fun startPlayback() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8388).isSupported) {
            return
        }
        Logger.i(TAG, "try play with vid: ${optionalParam?.vid}")
        if ((complex != null && complex?.status != 1) || !checkVideoStatus()) {
            Logger.i(TAG, "try play failed.")
            return
        }
        if (optionalParam?.vid == null) {
            return
        }
        // A non-empty list means components from an earlier page are being reused, and that choice
        // decides both history restoring and whether play() is called.
        val list = ReusableComponentsHelper.restoreComponents()
        Logger.i(TAG, "reused player: ${list.size}.")
        val shouldRestoreHistory = list.isNotEmpty()
        if (player == null) {
            val params = VideoParams(optionalParam!!.vid)
            params.sceneTag = itemId
            configurePlayerParams(params)
            updateRecommendVideo()

            val child = HistoryParams()
            child.restoreEnabled = !shouldRestoreHistory // 重用时禁用进度恢复
            params.addChildParam(child)

            params.putParam("action_source", actionSource)
            params.putParam("self", SessionManager.getInstance().isSelf(complex?.profile?.uid))

            videoParams = params
            attachComponents(list)
            // A reused player is only unmuted rather than started with play().
            if (shouldRestoreHistory) { // 重用
                player?.setMute(false)
                components = list // 暂存起来，等 release component 的时候用
            } else {
                player?.play()
            }
        }
    }

    /**
     * Builds the player from the Complex's video vid, returning early when the activity is
     * finishing or the vid is null or empty; with an existing player it only refreshes the stored
     * params.
     */
    private fun createPlayer() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8378).isSupported) {
            return
        }
        if (getActivity()?.isFinishing == true) return

        val vid: String? = complex?.video_info?.vid
        if (vid.isNullOrEmpty()) {
            return
        }
        if (player == null) {
            val params = VideoParams(vid)
            // videoParams is assigned before updateRecommendVideo because that method reads it and
            // returns early while it is null.
            videoParams = params
            updateRecommendVideo()
            configurePlayerParams(params)
            params.addChildParam(HistoryParams(playMode))
            params.putParam("action_source", actionSource)
            params.putParam("self", SessionManager.getInstance().isSelf(complex?.profile?.uid))

            attachComponents(null)

            player?.play()
        } else {
            configurePlayerParams(videoParams!!)
        }
    }

    /**
     * Passing null builds a player with fresh components; a collection builds one around the given
     * reused components; both use playerContainer and the current videoParams.
     */
    private fun attachComponents(components: Collection<IComponent>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(components), this, changeQuickRedirect, false, 8371).isSupported) {
            return
        }
        val params = videoParams ?: return
        val newPlayer: VideoPlayer = if (components != null) {
            VideoPlayerFactory.createDetailPlayerWithComponents(playerContainer, params, components, this)
        } else {
            VideoPlayerFactory.createDetailPlayer(playerContainer, params, this)
        }
        // The receiver listens only for the names from VideoEventNames; each event is handled
        // locally and then forwarded to the host unless its hash shows the host sent it.
        newPlayer.registerReceiver(object : EventBus2.EventListener {
            override fun onEvent(event: VideoEvent) {
                if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 8360).isSupported) {
                    return
                }
                handleVideoEvent(event)
                if (!handledEventHashes.contains(event.hashCode())) {
                    this@VideoPlayerSection.sendEvent(event)
                }
            }
        }, VideoEventNames.getEventNames())
        // The field is set only after the receiver is registered, so callers can dispatch to or
        // play the player as soon as this method returns.
        player = newPlayer
    }

    private fun releasePlayer() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8380).isSupported) {
            return
        }
        player?.release()
        player = null
    }

    /**
     * Fills params from the Complex's video info, like state and danmaku settings; without a
     * Complex only the sizes from optionalParam are used, with 0 when they are missing.
     */
    private fun configurePlayerParams(params: VideoParams) {
        if (PatchProxy.proxy(arrayOf<Any?>(params), this, changeQuickRedirect, false, 8384).isSupported) {
            return
        }
        if (complex != null) {
            val video = complex!!.video_info
            if (video != null) {
                params.vid = video.vid
                params.flags = video.videoHeight
                params.mode = video.videoWidth
                params.addChildParam(VideoPlaybackSettings(video.minSize))
                params.position = complex?.video_info?.visibleWithoutWatermark
            }
            params.sceneTag = complex!!.item_id
            params.sourceTag = complex!!.cover
            params.addChildParam(LikeState(complex!!.like_count, complex!!.isUser_liked))
        } else {
            params.mode = optionalParam?.videoWidth ?: 0
            params.flags = optionalParam?.videoHeight ?: 0
        }
        params.addChildParam(buildDanmakuConfig())
        // The update event lets an existing player pick up the changed params; before
        // attachComponents runs, the player is null and nothing is sent.
        player?.dispatchEvent(VideoEvent.create("video_params_update"))
    }

    /**
     * Picks the first related item whose type is "video"; for example, with related items
     * [article, video A, video B], A becomes the end-page recommendation.
     */
    private fun updateRecommendVideo() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8368).isSupported) {
            return
        }
        val list = complex?.recommend_rela ?: return
        var recommend: Complex? = null
        for (item in list) {
            if (item.type == "video") {
                recommend = item
                break
            }
        }
        if (recommend == null) {
            return
        }
        val video = recommend.video_info ?: return
        val params = videoParams ?: return
        val child = EndPageParams.fromVideoParams(params)
        // When the end-page params derived from the current params report isPlayable, they are
        // left unchanged and no update event is sent.
        if (child.isPlayable()) {
            return
        }
        child.coverUrl = recommend.cover
        child.itemId = recommend.item_id
        child.duration = video.duration
        child.title = recommend.title
        child.itemType = recommend.type
        child.playCount = video.videoPlayCount

        params.addChildParam(child)
        // The class argument tells the player that only EndPageParams changed.
        player?.dispatchEvent(VideoEvent.create("video_params_update", EndPageParams::class.java))
    }

    /**
     * The danmaku display, posting and duration come from the Complex's video info when present;
     * autoplay and input style always come from global settings.
     */
    private fun buildDanmakuConfig(): DanmakuParams {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 8375)
        if (result.isSupported) {
            return result.result as DanmakuParams
        }
        val params = DanmakuParams()
        if (complex != null) {
            val video = complex!!.video_info
            if (video != null) {
                params.danmakuEnabled = video.isDanmakuShow
                params.danmakuInputEnabled = video.isDanmakuPost
                params.duration = video.duration.safeToInt()
            }
        }
        params.danmakuAutoPlay = DanmakuConfigFactory.getSettings().isDetailAutoPlay
        params.danmakuInputStyle = BcySettings.get(VideoSettings::class.java).danmakuInputStyle
        return params
    }

    /**
     * Mirrors the player's isPlaying state and is null when no player exists.
     */
    val isPlayerPrepared: Boolean?
        get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8363)
            if (result.isSupported) {
                return result.result as Boolean?
            }
            return player?.isPlaying
        }

    companion object {
        /**
         * Read by every PatchProxy call in this class; while it is null the proxy checks fall
         * through to the code below them.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val TAG = "VideoPlayerSection"
    }
}
