/*
 * Implements VideoPlayer on top of a PlayerController created from AoPlayerService. It converts
 * PlayRequest objects with PlayRequestConverter and bridges the controller's PlayerListener
 * callbacks onto a PlayStatusListener. playState is tracked here: pause, start, stop, release and
 * reset set it after their controller call, and the bridged onVideoChanged sets STATE_START. play
 * only hands the request to the controller; the controller's play is called from start.
 * bindSurface acts only when a setting, read once on first use, enables pre-rendering.
 */
package com.bytedance.awemeopen.infra.base.player

import android.graphics.Bitmap
import android.view.Surface
import android.widget.FrameLayout
import com.bytedance.awemeopen.infra.base.debug.DebugManager
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.settings.AoSettings2
import com.bytedance.awemeopen.servicesapi.BdpServiceLocator
import com.bytedance.awemeopen.servicesapi.player.AoPlayerService
import com.bytedance.awemeopen.servicesapi.player.PlayerController
import com.bytedance.awemeopen.servicesapi.player.PlayerListener
import com.bytedance.awemeopen.servicesapi.player.PlayerOptions2
import com.bytedance.awemeopen.servicesapi.player.PlayerStatus

/**
 * 基础播放器
 */
class ServicePlayer : VideoPlayer {

    companion object {
        /**
         * 播放器默认配置
         */
        fun createDefaultConfig(): PlayerOptions2 {
            // Builds a new options object on each call: muting follows the debug switch and title
            // takes the host channel. It is used both for this controller and by
            // PlayerProvider.registerService.
            return PlayerOptions2().apply {
                muted = DebugManager.isDebugEnabled()
                title = AppEnv.getHostChannel()
            }
        }
    }

    // 播放器服务句柄
    private val serviceHandle: PlayerController = BdpServiceLocator.instance
        .getService(AoPlayerService::class.java)
        .createController(createDefaultConfig())

    // 当前播放状态
    override var playState: PlayState = PlayState.STATE_RESET
        /**
         * Only this class writes the state; others read it through VideoPlayer.
         */
        private set

    override fun attachLayout(layout: FrameLayout?) {
        serviceHandle.attachToLayout(layout)
    }

    override val playSourceId: String
        get() = serviceHandle.getPlayUrl()

    // 是否开启预渲染（读取 video_prerender 配置）
    private val preRenderLazy = lazy {
        // A missing setting or a missing key both yield false. Because of lazy, the settings are
        // read on the first bindSurface call and never again for this player.
        AoSettings2.getSettingsByKey("video_prerender")?.optBoolean("is_prerender", false) ?: false
    }
    private val isPreRenderEnabled: Boolean by preRenderLazy

    /**
     * 设置输出画面
     * @param surface 画面窗口
     */
    override fun setSurface(surface: Surface?) {
        serviceHandle.setSurface(surface)
    }

    /**
     * 预渲染画面（仅在开启预渲染时生效）
     * @param surface 画面窗口
     */
    override fun bindSurface(surface: Surface, request: PlayRequest) {
        // With pre-render off the call does nothing, so the Surface is not set afterwards.
        if (isPreRenderEnabled) {
            serviceHandle.setSurfaceWithInfo(surface, PlayRequestConverter.toServiceRequest(request))
        }
    }

    /**
     * 预加载资源列表
     * @param preloadList 预加载内容列表
     * @param tag 为空时使用 "ao_simplayer"
     */
    override fun preload(preloadList: MutableList<PlayRequest>, myHit: Boolean, tag: String?) {
        // Converts each request in list order before handing the batch to the controller.
        serviceHandle.preload(
            PlayRequestConverter.toServiceRequests(preloadList),
            myHit,
            tag ?: "ao_simplayer"
        )
    }

    /**
     * 设置播放请求（绑定数据源）
     * @param request 媒体信息
     */
    override fun play(request: PlayRequest) {
        // Only binds the source and leaves playState unchanged. The state becomes STATE_START when
        // start runs or the service reports onVideoChanged.
        serviceHandle.setVideoInfo(PlayRequestConverter.toServiceRequest(request))
    }

    /**
     * 注册播放状态监听
     * @param listener 回调接口实现，传null则清除监听
     */
    override fun setPlayStatusListener(listener: PlayStatusListener?) {
        // A null listener becomes a null PlayerListener, which is passed to the controller as is.
        serviceHandle.setPlayerListener(toServiceListener(listener))
    }

    // 桥接PlayerListener监听
    private fun toServiceListener(listener: PlayStatusListener?): PlayerListener? {
        // The bridge object captures the listener as it. Each callback forwards the same sid, and
        // status objects are converted per call.
        return listener?.let {
            object : PlayerListener {
                override fun onVideoChanged(sid: String) {
                    // The state is set before notifying, so anything reading playState inside
                    // onPlayStart sees STATE_START.
                    playState = PlayState.STATE_START
                    it.onPlayStart(sid)
                }

                override fun onUrlChanged(sid: String, url: String?) {
                    it.onPlayInfo(sid, url)
                }

                override fun onLoadingChanged(sid: String, loadingFlag: Boolean) {
                    // The loading flag is forwarded to onPlayFlag.
                    it.onPlayFlag(sid, loadingFlag)
                }

                override fun onProgress(sid: String, progress: Long, duration: Int) {
                    it.onPlayProgress(sid, progress, duration)
                }

                override fun onStatusChanged(sid: String, playerStatusInfo: PlayerStatus) {
                    it.onPlayStatusChanged(sid, PlayRequestConverter.toPlayerStatusInfo(playerStatusInfo))
                }

                override fun onError(sid: String?, errorCode: Int, errorMsg: String?) {
                    it.onPlayError(sid, errorCode, errorMsg)
                }

                override fun onPrepared() {
                    it.onPlayReady()
                }

                override fun onRelease() {
                    // Service release is reported as onPlayFinished, and playState is left
                    // unchanged here.
                    it.onPlayFinished()
                }
            }
        }
    }

    /**
     * 暂停播放
     * @note 播放状态切换为STATE_PAUSE
     */
    override fun pause() {
        serviceHandle.pause()
        // The state changes only after the controller call returns, so if that call throws,
        // playState keeps its old value; start, stop, release and reset follow the same order.
        playState = PlayState.STATE_PAUSE
    }

    /**
     * 开始播放
     */
    override fun start() {
        serviceHandle.play()
        playState = PlayState.STATE_START
    }

    /**
     * 播放器停播
     */
    override fun stop() {
        serviceHandle.stop()
        playState = PlayState.STATE_STOP
    }

    /**
     * 释放
     */
    override fun release() {
        serviceHandle.release()
        playState = PlayState.STATE_RELEASE
    }

    /**
     * 重置播放器，状态切换为STATE_RESET
     */
    override fun reset() {
        serviceHandle.reset()
        playState = PlayState.STATE_RESET
    }

    /**
     * 执行跳转
     */
    override fun seekTo(position: Long) {
        serviceHandle.seekTo(position)
    }

    /**
     * 抽帧截图
     * @param seekPos 抽帧位置
     * @return 抽取的视频帧（可能为null）
     */
    override fun captureFrame(seekPos: Long): Bitmap? {
        return serviceHandle.captureFrame(seekPos)
    }

    override fun getCurrentPosition(): Long = serviceHandle.getCurrentPosition()

    override fun prepare() {
        serviceHandle.destroy()
    }

    override fun getDuration(): Long = serviceHandle.getDuration()

    // 获取当前播放地址
    override fun getPlayerId(): String? = serviceHandle.getCurrentUrl()

}
