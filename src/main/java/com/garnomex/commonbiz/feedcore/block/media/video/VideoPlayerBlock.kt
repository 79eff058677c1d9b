/*
 * Extends the video cover card with an inline list player: it inflates a layout that holds a
 * player container, sizes it to 16:9 of the screen width, and after the cover is rendered feeds
 * the player a VideoParams built from the same props. The block registers itself as the
 * container's event receiver and next handler, and turns player share and settings events into
 * feed actions. On GO_DETAIL it builds a shared-element transition from the player and writes it
 * into the navigation payload.
 */
package com.garnomex.commonbiz.feedcore.block.media.video

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.app.ActivityOptionsCompat
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.video.components.danmaku.DanmakuParams
import com.garnomex.commonbiz.video.components.endpage.EndPageParams2
import com.garnomex.commonbiz.video.components.history.HistoryParams
import com.garnomex.commonbiz.video.settings.VideoSettings
import com.garnomex.commonbiz.video.ui.list.ListPlayerContainer
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.videocore.event.EventBus2
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.params.VideoParams
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class VideoPlayerBlock : VideoCoverBlock2(), EventBus2.EventListener {

    private var videoContainer: FrameLayout? = null
    private var playerContainer: ListPlayerContainer? = null
    /**
     * One VideoParams instance lives as long as the block; each render updates it, and
     * getVideoParams returns that same instance.
     */
    private val videoParams = VideoParams("").apply {
        addChildParam(HistoryParams(false))
    }

    /**
     * The danmaku input style is read from settings once, when the block is created; later renders
     * change only the enable flags and the duration.
     */
    private val danmakuController = DanmakuParams().apply {
        danmakuInputStyle = BcySettings.get(VideoSettings::class.java).danmakuInputStyle
    }

    companion object {
        @JvmStatic
        var changeRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Replaces the container found in onViewCreated; a later onViewCreated replaces it again.
     */
    fun setPlayerContainer(playerContainer: ListPlayerContainer?) {
        this.playerContainer = playerContainer
    }

    fun getPlayerContainer(): ListPlayerContainer? {
        return playerContainer
    }

    fun getVideoParams(): VideoParams {
        return videoParams
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy<Any>(arrayOf<Any>(view), this, changeRedirect, false, 19003).isSupported)
            return
        super.onViewCreated(view)
        videoContainer = view.findViewById(R.id.feed_video_container)
        // The height comes from getVideoHeight, so a subclass override resizes the container; the
        // width is left to the layout.
        videoContainer?.layoutParams?.height = getVideoHeight()
        playerContainer = view.findViewById(R.id.player_container)
    }

    override fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater, parent: ViewGroup) {
        if (PatchProxy.proxy<Any>(arrayOf<Any>(inflater, asyncLayoutInflater, parent), this, changeRedirect, false, 19004).isSupported)
            return
        asyncLayoutInflater.inflate(R.layout.video_player_block_layout, parent, this)
    }

    override fun renderProps(props: VideoProps) {
        if (PatchProxy.proxy<Any>(arrayOf<Any>(props), this, changeRedirect, false, 19007).isSupported)
            return
        super.renderProps(props)
        // The scene tag and the source tag both take the cover value, falling back to an empty
        // string when the cover is null.
        videoParams.sceneTag = props.cover ?: ""
        videoParams.vid = props.vid
        videoParams.sourceTag = props.cover ?: ""
        danmakuController.danmakuInputEnabled = props.danmakuPost
        danmakuController.danmakuEnabled = props.danmakuShow
        // A null duration sets 0. A non-numeric or empty one throws, and the catch also sets 0.
        try {
            danmakuController.duration = props.duration?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            danmakuController.duration = 0
        }
        // The danmaku params and a new EndPageParams2 are attached before the params are handed to
        // the container.
        videoParams.addChildParam(this@VideoPlayerBlock.danmakuController)
        videoParams.addChildParam(EndPageParams2())
        playerContainer?.videoParams = videoParams
        // The block serves both as the container's event receiver, which feeds onEvent, and as its
        // next handler.
        playerContainer?.eventReceiver = this
        playerContainer?.nextHandler = this

        // Type 1 gets a black player background and all other types white; the parent's applyStyle
        // checks type 2 instead for its overlay.
        if (getBackgroundType() == 1) {
            playerContainer?.setBackgroundColor(Color.BLACK)
        } else {
            playerContainer?.setBackgroundColor(Color.WHITE)
        }
    }

    override fun onEvent(event: VideoEvent) {
        if (PatchProxy.proxy<Any>(arrayOf<Any>(event), this, changeRedirect, false, 19008).isSupported)
            return
        // Only these two event names produce actions; all others are ignored.
        when (event.name) {
            "video_share_to" ->
                if (event.args.isNotEmpty()) {
                    // A first argument that is not a SharePlatforms.Plat yields null, and then no
                    // share action is sent.
                    val platform = try {
                        event.args[0] as? SharePlatforms.Plat
                    } catch (e: Exception) {
                        null
                    }
                    if (platform != null)
                        emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.VIDEO_SHARE, platform))
                }
            "controller_settings_click" ->
                // 收到视频点击设置事件
                emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.VIDEO_SETTINGS_CLICK))
        }
    }

    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy<Any>(arrayOf<Any>(event), this, changeRedirect, false, 19006).isSupported)
            return
        super.handleTrackEvent(event)
        // Landscape orientation is reported as fullscreen "1"; anything else, including a null
        // context, gives "0".
        val isFullscreen = context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        event.addParams("is_fullscreen", if (isFullscreen) "1" else "0")
    }

    override fun proceed(action: Action) {
        if (PatchProxy.proxy<Any>(arrayOf<Any>(action), this, changeRedirect, false, 19005).isSupported)
            return
        // super runs first, so a GoDetailOptionalParam payload already carries the vid before the
        // animation is attached.
        super.proceed(action)
        val context = this.context ?: return

        // The transition is built only when the context is an Activity and the container actually
        // holds a player view.
        if (action.type == FeedActionTypes.HeaderActionTypes.GO_DETAIL
                && context is Activity
                && playerContainer?.hasChildViews() == true) {
            val isDetail = action.payload is GoDetailOptionalParam
            // The options bundle pairs the player container with the transition_video name.
            val bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(context, playerContainer!!, context.getString(R.string.transition_video)).toBundle()
            if (isDetail) {
                val payload = action.payload as GoDetailOptionalParam
                // The container's on-screen bounds go with the payload as the animation's source
                // rect.
                val rect = Rect()
                playerContainer?.getGlobalVisibleRect(rect)
                val detailAnim = GoDetailOptionalParam.DetailAnimation(bundle)
                detailAnim.sourceViewRect = rect
                payload.detailAnimation = detailAnim
                payload.setIsPlayed(true)
                playerContainer?.dispatchOverReason("go_detail")
            } else if (action.payload is Bundle) {
                bundle?.let { (action.payload as Bundle).putAll(it) }
                playerContainer?.dispatchOverReason("other")
            }
        }
    }

    open fun getVideoHeight(): Int {
        val result = PatchProxy.proxy<Any>(arrayOf<Any>(), this, changeRedirect, false, 19002)
        if (result.isSupported) {
            return result.result as Int
        }
        // Example: a screen 1080 pixels wide gives 1080 * 9 / 16 = 607, with the fraction dropped
        // by integer division.
        val width = UIUtils.getScreenWidth(App.context())
        return width * 9 / 16
    }

    /**
     * With a default of 0 here, applyStyle clears the cover's rounding unless a positive left
     * padding is set explicitly.
     */
    override fun getDefaultPaddingLeft(): Int {
        return 0
    }

    override fun getDefaultPaddingRight(): Int {
        return 0
    }
}
