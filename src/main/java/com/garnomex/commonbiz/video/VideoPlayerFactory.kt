/*
 * Builds VideoPlayer instances by creating a VideoComponentHost over a container view, adding a
 * fixed list of components to it in order, and wrapping it in NetworkCheckPlayer, which every
 * public entry point returns. Each entry point first writes playerOptions into the caller's
 * VideoParams, so the params object is changed as a side effect. The list player also adds
 * screen-mode, gesture and network child params before the host is built. Both detail players
 * share attachComponents, and the component tables are registered once, when the companion first
 * loads.
 */
package com.garnomex.commonbiz.video

import android.content.Context
import android.view.ViewGroup
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.video.components.buffering.BufferingComponent
import com.garnomex.commonbiz.video.components.controller.ScreenModeStates
import com.garnomex.commonbiz.video.components.controller.VideoControllerComponent
import com.garnomex.commonbiz.video.components.cover.CoverComponent
import com.garnomex.commonbiz.video.components.danmaku.DanmakuComponent
import com.garnomex.commonbiz.video.components.danmaku.DanmakuParams
import com.garnomex.commonbiz.video.components.endpage.EndPageComponent
import com.garnomex.commonbiz.video.components.endpage.EndPageComponent2
import com.garnomex.commonbiz.video.components.endpage.EndPageParams2
import com.garnomex.commonbiz.video.components.error.ErrorOverlayComponent
import com.garnomex.commonbiz.video.components.gesture.GestureComponent
import com.garnomex.commonbiz.video.components.gesture.GestureStates
import com.garnomex.commonbiz.video.components.gesture.GestureTipsComponent
import com.garnomex.commonbiz.video.components.history.PlayProgressComponent
import com.garnomex.commonbiz.video.components.like.LikeComponent
import com.garnomex.commonbiz.video.components.network.MobileDataComponent
import com.garnomex.commonbiz.video.components.network.NetworkChangeMonitor
import com.garnomex.commonbiz.video.components.network.VideoPlaybackSettings
import com.garnomex.commonbiz.video.components.quality.QualityPopupController
import com.garnomex.commonbiz.video.components.report.VideoOverTracker
import com.garnomex.commonbiz.video.components.rotation.AutoRotateComponent
import com.garnomex.commonbiz.video.settings.PlaybackSettings
import com.garnomex.commonbiz.video.ui.controller.ModeController
import com.garnomex.commonbiz.video.ui.controller.feed.LandscapeController.LandscapeFactory
import com.garnomex.commonbiz.video.ui.controller.feed.FeedController.FeedFactory
import com.garnomex.commonbiz.video.ui.controller.detail.DetailMediaController
import com.garnomex.commonbiz.video.ui.controller.detail.PortraitMediaController
import com.garnomex.commonbiz.video.ui.controller.detail.VideoControlsController
import com.garnomex.commonbiz.video.ui.list.ListPlayerContainer
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.videocore.DefaultComponentRegistry
import com.garnomex.lib.videocore.VideoPlayer
import com.garnomex.lib.videocore.background.BackgroundComponent
import com.garnomex.lib.videocore.component.IComponent
import com.garnomex.lib.videocore.component.VideoComponentHost
import com.garnomex.lib.videocore.params.VideoParams
import com.garnomex.lib.videocore.player.PlaybackOptions
import com.garnomex.lib.videocore.registry.ComponentRegistry
import com.garnomex.lib.videocore.ui.controller.ControllerContainer
import com.garnomex.lib.videocore.ui.controller.ControllerInflater

/**
 * The private constructor means no instances are made; everything is reached through the
 * companion's static methods.
 */
class VideoPlayerFactory private constructor() {

    companion object {

        /**
         * Runs once, when the companion is first used, so both tables are registered before any
         * factory method builds a host.
         */
        init {
            ComponentRegistry.registerTable(VideoComponentRegistry())
            ComponentRegistry.registerTable(DefaultComponentRegistry())
        }

        /**
         * Builds a player for list containers, and isDetail switches four things at once. With
         * false it uses FeedFactory, a gesture ScreenModeState of true, an end page that is not
         * disabled, and pauseOnMobileNetwork false; true flips all four.
         */
        @JvmStatic
        fun createListPlayer(
                context: Context,
                container: ListPlayerContainer,
                videoParams: VideoParams,
                config: PlaybackOptions,
                components: Collection<IComponent>,
                isDetail: Boolean = false
        ): VideoPlayer {
            // The caller's options are used as given here, while every other entry point uses
            // PlaybackSettings.createPlayerConfig().
            videoParams.playerOptions = config
            // Screen mode starts at state index 0 as not full screen.
            videoParams.addChildParam(ScreenModeStates().apply {
                setState(0, ScreenModeStates.State2(isFullScreen = false))
            })
            val factory: ControllerInflater = if (isDetail) {
                ModeController.DefaultFactory()
            } else {
                FeedFactory()
            }
            // The gesture flag is the opposite of isDetail, so feed lists get true.
            videoParams.addChildParam(GestureStates().apply {
                setState(0, GestureStates.ScreenModeState(!isDetail))
            })
            // The end page is disabled only in the detail variant.
            EndPageParams2.fromVideoParams(videoParams).disabled = isDetail
            // Pausing on mobile data is turned on only for the detail variant; the settings are
            // read from the params, changed, and added back as a child param.
            videoParams.addChildParam(VideoPlaybackSettings.fromVideoParams(videoParams).apply { pauseOnMobileNetwork = isDetail })
            // The caller's components go to the host constructor first, and the fixed components
            // below are added after them.
            val host = VideoComponentHost(context, container, videoParams, components)
            // Tracking events are passed on to the container's nextHandler.
            host.addComponents(VideoOverTracker().apply { nextHandler = container.nextHandler })
            host.addComponents(GestureComponent())
            host.addComponents(DanmakuComponent())
            host.addComponents(BufferingComponent())
            // The controller container gets the inflater chosen above, plus a landscape inflater
            // and a portrait inflater.
            host.addComponents(VideoControllerComponent(ControllerContainer(container.context, factory, LandscapeFactory(), PortraitMediaController.ControllerFactory())))
            host.addComponents(AutoRotateComponent())
            host.addComponents(BackgroundComponent())
            host.addComponents(NetworkChangeMonitor())
            host.addComponents(QualityPopupController())
            host.addComponents(PlayProgressComponent())
            host.addComponents(EndPageComponent2())
            host.addComponents(LikeComponent())
            host.addComponents(CoverComponent())
            host.addComponents(GestureTipsComponent())
            host.addComponents(MobileDataComponent())
            // The blur component is resolved by its registered name
            if (PlaybackSettings.isCompactAspect(videoParams.mode, videoParams.flags)) {
                host.findComponent("VideoPortraitBlurComponent")
            }
            // The caller receives the network-checking wrapper, not the host itself.
            return NetworkCheckPlayer(host)
        }

        /**
         * Builds a general player with default options and an error overlay; it has no danmaku,
         * end page or like components, and only two controller inflaters.
         */
        @JvmStatic
        fun createPlayer(container: ViewGroup, videoParams: VideoParams): VideoPlayer {
            videoParams.playerOptions = PlaybackSettings.createPlayerConfig()
            return NetworkCheckPlayer(VideoComponentHost(container.context, container, videoParams).apply {
                addComponents(VideoOverTracker())
                addComponents(GestureComponent())
                addComponents(BufferingComponent())
                addComponents(VideoControllerComponent(ControllerContainer(container.context, DetailMediaController.ControllerFactory(), VideoControlsController.ControlsFactory())))
                addComponents(ErrorOverlayComponent())
                addComponents(AutoRotateComponent())
                addComponents(BackgroundComponent())
                addComponents(NetworkChangeMonitor())
                addComponents(QualityPopupController())
                addComponents(PlayProgressComponent())
                addComponents(CoverComponent())
                addComponents(GestureTipsComponent())
                addComponents(MobileDataComponent())
            })
        }

        /**
         * Builds a detail player; the optional track handler defaults to null and is handed on to
         * VideoOverTracker through attachComponents.
         */
        @JvmStatic
        fun createDetailPlayer(container: ViewGroup, videoParams: VideoParams, iTrackHandler: ITrackHandler? = null): VideoPlayer {
            videoParams.playerOptions = PlaybackSettings.createPlayerConfig()
            return NetworkCheckPlayer(VideoComponentHost(container.context, container, videoParams).apply {
                attachComponents(videoParams, iTrackHandler)
            })
        }

        /**
         * Same as createDetailPlayer, except the caller's components reach the host constructor
         * before attachComponents adds the fixed set.
         */
        @JvmStatic
        fun createDetailPlayerWithComponents(container: ViewGroup, videoParams: VideoParams, components: Collection<IComponent>, iTrackHandler: ITrackHandler? = null): VideoPlayer {
            videoParams.playerOptions = PlaybackSettings.createPlayerConfig()
            return NetworkCheckPlayer(VideoComponentHost(container.context, container, videoParams, components).apply {
                attachComponents(videoParams, iTrackHandler)
            })
        }

        /**
         * Builds a player whose only added component is BackgroundComponent, with default options.
         */
        @JvmStatic
        fun createBasicPlayer(container: ViewGroup, videoParams: VideoParams): VideoPlayer {
            videoParams.playerOptions = PlaybackSettings.createPlayerConfig()
            return NetworkCheckPlayer(VideoComponentHost(container.context, container, videoParams).apply {
                addComponents(BackgroundComponent())
            })
        }

        /**
         * Extension used by both detail entry points, so their fixed component lists stay the
         * same; the context for the controllers comes from the host's root view.
         */
        private fun VideoComponentHost.attachComponents(params: VideoParams, iTrackHandler: ITrackHandler? = null) {
            addComponents(VideoOverTracker().apply { this.nextHandler = iTrackHandler })
            addComponents(GestureComponent())
            // No danmaku in adolescent mode
            if (!CMC.getService(IUserService::class.java).isAdolescentMode()) {
                addComponents(DanmakuComponent())
            }
            addComponents(BufferingComponent())
            // The "self" flag defaults to false and is passed to all three controller factories.
            val self = params.getParamOrDefault("self", false)
            // The danmaku input style is read from the params and reaches only the controls
            // factory.
            val danmakuInputStyle = DanmakuParams.from(params).danmakuInputStyle
            addComponents(VideoControllerComponent(ControllerContainer(getRootView().context, DetailMediaController.ControllerFactory(self), VideoControlsController.ControlsFactory(danmakuInputStyle, self), PortraitMediaController.ControllerFactory(self))))
            addComponents(ErrorOverlayComponent())
            addComponents(AutoRotateComponent())
            addComponents(BackgroundComponent())
            addComponents(NetworkChangeMonitor())
            addComponents(QualityPopupController())
            addComponents(PlayProgressComponent())
            // Detail players use EndPageComponent, while list players use EndPageComponent2.
            addComponents(EndPageComponent())
            addComponents(LikeComponent())
            addComponents(CoverComponent())
            addComponents(GestureTipsComponent())
            addComponents(MobileDataComponent())
            // The blur component is resolved by its registered name
            if (PlaybackSettings.isCompactAspect(params.mode, params.flags)) {
                findComponent("VideoPortraitBlurComponent")
            }
        }
    }
}
